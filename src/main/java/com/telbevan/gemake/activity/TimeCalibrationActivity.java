/*
 * Shows the device clock from the session status bean and, on a button press, sends the phone's
 * current time to the device. setDeviceTime sends "02" followed by the hex fields from
 * getCurrentTime, which also stores the sent hour and minute in fields. mCommandListener is passed
 * to processSuc; on success it writes those fields, zero-padded, back into the session bean and
 * posts SET_TIME_SUCCESS. mLeakHandler then redraws the LED text from the bean.
 */
package com.telbevan.gemake.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.StringUtils;
import com.telbevan.gemake.view.LedTextView;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeCalibrationActivity extends BaseHorizontalActivity implements View.OnClickListener{
    private static final String TAG = TimeCalibrationActivity.class.getSimpleName();
    /**
     * Hour and minute of the last time sent; getCurrentTime sets them and they are read when the
     * device confirms.
     */
    private int hour;
    private int minute;
    private LedTextView led_text_view;
    private Button btn_calibration_time;

    private static final int SET_TIME_SUCCESS=1;

    private LeakHandler mLeakHandler=new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case SET_TIME_SUCCESS:
                    // These locals shadow the int fields and hold the padded strings just stored
                    // in the session bean.
                    String hour = Session.getInstance().getDeviceBean().getStatusBean().getHour();
                    String minute = Session.getInstance().getDeviceBean().getStatusBean().getMinute();
                    led_text_view.setText(hour + ":" + minute);
                    break;
            }
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_time_calibration;
    }

    @Override
    protected void findViews() {
        btn_calibration_time=$(R.id.btn_calibration_time);
        led_text_view=$(R.id.led_text_view);
    }

    @Override
    protected void setListeners() {
        btn_calibration_time.setOnClickListener(this);
        setOnTouchListener(this,findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        String hour = Session.getInstance().getDeviceBean().getStatusBean().getHour();
        String minute = Session.getInstance().getDeviceBean().getStatusBean().getMinute();
        led_text_view.setText(hour+":"+minute);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_calibration_time:
                setDeviceTime();
                break;
        }
    }

    private void setDeviceTime() {
        // The payload is the fixed prefix "02" followed by the six hex time fields.
        String data0 =  "02" + getCurrentTime();
        Lg.d(TAG, "data0="+data0);
        String deviceId = Session.getInstance().getDeviceBean().getUid();
        LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data0);
        String param = new MyJSONObject(params).toString();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().ip(Session.getInstance().getDeviceBean().getIp()).serverIp(Session.getInstance().getDeviceBean().getServerIp()).build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                processCommand(data);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    private void processCommand(JSONObject jsonObject){
        if (jsonObject != null) {
            Lg.d(TAG,"-------------"+jsonObject.toString());
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                // Only a reply whose wifi_cmd is 60 has its suc string passed to processSuc; a
                // null reply is skipped, and a missing key is caught as a JSONException and
                // printed.
                if (60 == wifi_cmd) {
                   String suc=jsonObject.getString("suc");
                    processSuc(suc,this,mCommandListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private BaseHorizontalActivity.CommandListener mCommandListener=new CommandListener() {
        @Override
        public void onSuccess() {
            // Values below 10 get a leading zero so the LED shows two digits: hour 7 becomes "07"
            // and minute 30 stays "30". These are the values captured when the request was built,
            // not the time of the reply.
            Session.getInstance().getDeviceBean().getStatusBean().setHour(hour<10?"0"+hour:""+hour);
            Session.getInstance().getDeviceBean().getStatusBean().setMinute(minute<10?"0"+minute:""+minute);
            // The view update is posted through mLeakHandler rather than done inside the command
            // callback.
            mLeakHandler.sendEmptyMessage(SET_TIME_SUCCESS);
        }
    };

    /**
     * Builds the current time as hex fields: year (two digits), month, day, weekday, hour, minute.
     * Also stores the hour and minute that are sent.
     * @return
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual range of 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting 1 sends Sunday as 0 and
        // Saturday as 6.
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        // HOUR_OF_DAY uses the 24-hour clock, 0 to 23; the value is kept in the field for the
        // success listener.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        Lg.d(TAG, "currentTime=" + year + "-" + month + "-" + day + "-" + week + "-" + hour + "-" + minute);
        StringBuffer sb = new StringBuffer();
        // substring(2, 4) keeps only the last two digits of a four-digit year before conversion,
        // while the other fields are converted from their plain decimal strings, so single-digit
        // values carry no padding here.
        sb.append(StringUtils.decToHex((year + "").substring(2, 4))).append(StringUtils.decToHex(month + "")).append(StringUtils.decToHex(day + ""))
                .append(StringUtils.decToHex(week + "")).append(StringUtils.decToHex(hour + "")).append(StringUtils.decToHex(minute + ""));
        return sb.toString();
    }
}
