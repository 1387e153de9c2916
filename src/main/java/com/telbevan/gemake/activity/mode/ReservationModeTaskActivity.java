/*
 * Lets the user edit one reservation task's start hour, minute and temperature, sends the result
 * to the device, and then returns it to the caller. initData reads the ReservationBean and list
 * position from the launching intent. It fills a horizontal temperature picker with 30 to 75 and
 * two cyclic wheels for hour and minute, then preselects the bean's stored values. Save builds a
 * hex command from the selections and posts it through RequestHelper. A reply with wifi_cmd 60
 * goes to processSuc with mCommandListener, whose success posts message 100 to mLeakHandler, and
 * only then does saveData copy the selections into the bean and finish with RESULT_OK. The device
 * probe runs only between onResume and onPause.
 */
package com.telbevan.gemake.activity.mode;

import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.adpter.WheelViewAdapter;
import com.telbevan.gemake.bean.ReservationBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.StringUtils;
import com.telbevan.gemake.view.HorizontalPicker;
import com.telbevan.gemake.view.wheelview.WheelView;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约模式任务信息
 */
public class ReservationModeTaskActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private TextView tv_save;

    private TextView tv_back;

    private WheelView mWheelView_hour;

    private WheelView mWheelView_minute;

    private TextView tv_task_name;

    private HorizontalPicker mHorizontalPicker;

    private static final String TAG = ReservationModeTaskActivity.class.getSimpleName();

    /**
     * Temperature labels "30" through "75", 46 entries in all; a picker index maps to a
     * temperature by reading this list, so index 0 means 30.
     */
    private List<CharSequence> mList;

    private ReservationBean mReservationBean;

    /**
     * Index of the task in the caller's list; it is echoed back in the result and used as the task
     * number in the device command as position + 1.
     */
    private int position;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_mode_reservation_task;
    }

    @Override
    protected void findViews() {
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        mWheelView_hour = (WheelView) findViewById(R.id.wheel_view_hour);
        mWheelView_minute = (WheelView) findViewById(R.id.wheel_view_minute);
        mHorizontalPicker = (HorizontalPicker) findViewById(R.id.HorizontalPicker);
        tv_save = $(R.id.tv_save);
        tv_back = $(R.id.tv_back);
    }

    @Override
    protected void setListeners() {
        mHorizontalPicker.setOnItemSelectedListener(mOnItemSelected);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        setCanSlide(false);

        mList = new ArrayList<>();
        // The upper bound 76 is exclusive, so the last label is 75.
        for (int i = 30; i < 76; i++)
            mList.add(i + "");

        if (getIntent() != null && getIntent().getSerializableExtra("ReservationBean") != null)
            mReservationBean = (ReservationBean) getIntent().getSerializableExtra("ReservationBean");

        // Defaults to 0 when the extra is absent, which makes the command's task number 1.
        position = getIntent().getIntExtra("position", 0);

        StringBuffer sb = new StringBuffer();
        tv_task_name.setText(sb.append(mReservationBean.getTaskName()).append(getString(R.string.wash_time)).toString());

        mHorizontalPicker.setValues(mList.toArray(new CharSequence[mList.size()]));
        setWheelView(mWheelView_hour, getHourList());
        setWheelView(mWheelView_minute, getMinuteList());
        // The wheels are positioned by parsing the stored hour and minute with 0 as the fallback
        // argument, so an unparsable value selects the first item.
        mWheelView_hour.setCurrentItem(StringUtils.stringToInt(mReservationBean.getHour(), 0));
        mWheelView_minute.setCurrentItem(StringUtils.stringToInt(mReservationBean.getMinute(), 0));
        // If the stored temperature matches no label, index 0 is used and 30 is selected.
        mHorizontalPicker.setSelectedItem(getIndexTemperature(mReservationBean.getTemperature(), 0));
        mHorizontalPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CountDownTimerHelper.getInstance().reStartCountDown();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:// 父类是ScrollView，滑动时停止父类的滑动
                        // disallow the touch request for parent scroll on touch of child view
                        mHorizontalPicker.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:// 父类是ScrollView，会使父类继续可以滑动
                    case MotionEvent.ACTION_CANCEL:
                        // allow the touch request for parent scroll on touch of child view
                        mHorizontalPicker.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false leaves the event unconsumed so the picker still scrolls; only
                // the parent's interception is toggled.
                return false;
            }
        });

    }

    /**
     * Linear search for temp among the labels. Example: "45" is found at index 15 (45 - 30), while
     * "80" is not found and defaultValue is returned.
     */
    private int getIndexTemperature(String temp, int defaultValue) {
        int index = defaultValue;
        int count = mList.size();

        for (int i = 0; i < count; i++) {
            if (temp.equals(mList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sleep time and context are set on the shared probe before it is started; onPause stops
        // it so it does not keep running while this screen is in the background.
        CommandProbeHelper.getInstance(this).setSleepTime(5 * 1000);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    private void setWheelView(WheelView wheelView, List<String> list) {
        wheelView.setAdapter(new WheelViewAdapter(list));
        wheelView.setCyclic(true);
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CountDownTimerHelper.getInstance().reStartCountDown();
                // Every touch restarts the shared countdown, and returning false lets the wheel
                // handle the gesture itself.
                return false;
            }
        });
    }

    /**
     * Builds the hour choices for the reservation's slot: slot 0 gives 00-04, 1 gives 05-09, 2
     * gives 10-14, 3 gives 15-19 and 4 gives 20-23. A null bean or any other slot gives all 24
     * hours. size is the exclusive end value, not a count.
     */
    private List<String> getHourList() {
        int start = 0;
        int size = 24;

        if (mReservationBean != null) {
            if (mReservationBean.getPosition() == 0) {
                start = 0;
                size = 5;
            } else if (1 == mReservationBean.getPosition()) {
                start = 5;
                size = 10;
            } else if (2 == mReservationBean.getPosition()) {
                start = 10;
                size = 15;
            } else if (3 == mReservationBean.getPosition()) {
                start = 15;
                size = 20;
            } else if (4 == mReservationBean.getPosition()) {
                start = 20;
                size = 24;
            }
        }

        List<String> mList = new ArrayList<>();

        for (int i = start; i < size; i++)
            mList.add(i < 10 ? ("0" + i) : ("" + i));
        return mList;
    }

    private List<String> getMinuteList() {
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < 60; i++)
            mList.add(i < 10 ? ("0" + i) : ("" + i));
        return mList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                setTask();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private HorizontalPicker.OnItemSelected mOnItemSelected = new HorizontalPicker.OnItemSelected() {
        @Override
        public void onItemSelected(int index) {

        }
    };

    /**
     * 保存修改
     */
    private void saveData() {
        // Reached only through mLeakHandler after the device confirms the command; the selected
        // picker index is turned back into its label from mList.
        mReservationBean.setTemperature(String.valueOf(mList.get(mHorizontalPicker.getSelectedItem())));
        mReservationBean.setHour(mWheelView_hour.getCurrentItemValue());
        mReservationBean.setMinute(mWheelView_minute.getCurrentItemValue());

        Intent intent = new Intent();
        intent.putExtra("ReservationBean", mReservationBean);
        intent.putExtra("position", position);
        // The caller receives the updated bean together with the original position so it can
        // replace that entry.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setTask() {

        String deviceId = Session.getInstance().getDeviceBean().getUid();

        String temp = mList.get(mHorizontalPicker.getSelectedItem()).toString();
        String hour = mWheelView_hour.getCurrentItemValue();
        String minute = mWheelView_minute.getCurrentItemValue();

        // Hour and minute strings are each converted by StringUtils.decToHex and concatenated,
        // hour first.
        String time = StringUtils.decToHex(hour) + StringUtils.decToHex(minute);

        // 命令：05 01 0(任务序号) + 时 + 分 + 温度（十六进制）
        String data0 = "05" + "01" + "0" + (position + 1) + time + StringUtils.decToHex(temp);
        Lg.d(TAG, "----------" + data0);

        // The command is wrapped for the current session device's uid and then serialized to JSON.
        LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data0);

        String param = new MyJSONObject(params).toString();

        // The request is addressed using the session device's local ip and server ip.
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().
                ip(Session.getInstance().getDeviceBean().getIp()).
                serverIp(Session.getInstance().getDeviceBean().getServerIp()).
                build();

        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                processTask(data);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }

    private void processTask(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Only a reply with wifi_cmd 60 is acted on; a missing wifi_cmd or suc key throws
                // JSONException, which is only printed, so the screen stays open.
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                if (60 == wifi_cmd) {
                    String suc = jsonObject.getString("suc");
                    processSuc(suc, this, mCommandListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private CommandListener mCommandListener = new CommandListener() {
        @Override
        public void onSuccess() {
            // Handing the result to mLeakHandler makes saveData run as a handler message instead
            // of inside this callback.
            mLeakHandler.sendEmptyMessage(100);
        }
    };

    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    saveData();
                    break;
            }
        }
    };


}
