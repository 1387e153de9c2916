/*
 * Lists the device's reservation tasks, lets each be switched on or off, and opens
 * ReservationModeTaskActivity when a row is tapped. mList starts as the session status bean's own
 * reservation list and is shared with the adapter. Each probe result, polled every 5000 ms while
 * resumed, replaces the session bean and refills mList on the UI thread before notifying the
 * adapter. Toggling a row builds a "05" command from the row's slot, hour, minute and temperature
 * and sends it through RequestHelper. A reply with wifi_cmd 60 goes to processSuc, whose success
 * callback marks the session mode as RESERVATION.
 */
package com.telbevan.gemake.activity.mode;

import android.content.Intent;
import android.view.View;

import com.telbevan.gemake.R;
import com.telbevan.gemake.adpter.ReservationAdapter;
import com.telbevan.gemake.bean.Mode;
import com.telbevan.gemake.bean.ReservationBean;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.StringUtils;
import com.telbevan.gemake.view.ScrollListView;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationModeActivity extends BaseHorizontalActivity {

    private static final String TAG = ReservationModeActivity.class.getSimpleName();
    private ScrollListView mScrollListView;
    private ReservationAdapter mAdapter;
    /**
     * Assigned once in initData; later probe results replace the session bean, but mList stays the
     * same object and is refilled by copying, which keeps the adapter's list in step.
     */
    private List<ReservationBean> mList;
    private static final int REQUEST_CODE = 2;

    //status probe
    private CommandProbeHelper.StatusListener mStatusListener = new CommandProbeHelper.StatusListener() {
        @Override
        public void onSuccess(final StatusBean statusBean) {
            if(null != statusBean){
                Session.getInstance().getDeviceBean().setStatusBean(statusBean);
                // The adapter is notified on the UI thread because Android allows list adapter
                // changes only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clear and addAll happen under the mList lock, so the click handler and
                        // controlTask never read a half-filled list.
                        synchronized (mList){
                            mList.clear();
                            mList.addAll(statusBean.getReservationBeans());
                            Lg.d("Request", "-------------------"+statusBean.toString());
                            if(null != mAdapter)
                                mAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    };

    private ReservationAdapter.OnItemClickListener mOnItemClickListener = new ReservationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View item, int position) {
            if(null != mList){
                synchronized (mList) {
                    Intent intent = new Intent(ReservationModeActivity.this, ReservationModeTaskActivity.class);
                    // The row's bean and its index go to the task editor, so the editor knows
                    // which slot it is changing.
                    intent.putExtra("ReservationBean", mList.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        }
    };

    private ReservationAdapter.OnItemCheckListener mOnItemCheckListener = new ReservationAdapter.OnItemCheckListener() {
        @Override
        public void onItemCheck(View item, int position, boolean isChecked) {
            CountDownTimerHelper.getInstance().reStartCountDown();
            Lg.i(TAG, "----check-----" + position + "----" + isChecked);
            // The session mode is set to RESERVATION before the command is sent, and set again by
            // mCommandListener when the device confirms.
            Session.getInstance().getDeviceBean().getStatusBean().setMode(Mode.RESERVATION);
            controlTask(position,isChecked);
        }
    };

    private BaseHorizontalActivity.CommandListener mCommandListener = new BaseHorizontalActivity.CommandListener() {
        @Override
        public void onSuccess() {
            Session.getInstance().getDeviceBean().getStatusBean().setMode(Mode.RESERVATION);
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_mode_reservation;
    }

    @Override
    protected void findViews() {
        mScrollListView = (ScrollListView)findViewById(R.id.scrollView);
    }

    @Override
    protected void setListeners() {
        setOnTouchListener(this,findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        mList = Session.getInstance().getDeviceBean().getStatusBean().getReservationBeans();
        mAdapter = new ReservationAdapter(this, mList);
        mScrollListView.setAdapter(mAdapter);
        mAdapter.setOnItemCheckListener(mOnItemCheckListener);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The probe is shared with the other mode screens, so its interval and listener are set
        // again on every resume.
        CommandProbeHelper.getInstance(this).setSleepTime(5000);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    /**
     * Synchronized on both the activity and mList, so a probe refill cannot change the row between
     * reading its fields and sending them.
     */
    private synchronized void  controlTask(int position, boolean isOpen){
        if(null != mList){
            synchronized (mList) {
                // Hour and minute are each converted by StringUtils.decToHex and joined; the width
                // of each part depends on that helper.
                String time = StringUtils.decToHex(mList.get(position).getHour()) + StringUtils.decToHex(mList.get(position).getMinute());
                String temp = StringUtils.decToHex(mList.get(position).getTemperature());
                String deviceId = Session.getInstance().getDeviceBean().getUid();
                // For example, switching on position 2 gives "05" + "01" + "0" + "3" + time +
                // temp, so for positions 0 to 8 the slot number is two characters from "01" to
                // "09".
                String data0 = "05" + (isOpen ? "01" : "00") + "0" + (position + 1) + time + temp;

                LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data0);
                String param = new MyJSONObject(params).toString();

                DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
                        .ip(Session.getInstance().getDeviceBean().getIp())
                        .serverIp(Session.getInstance().getDeviceBean().getServerIp())
                        .build();
                // A failed request is dropped, so the row's checkbox keeps its new state even
                // though the device did not change.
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
        }
    }

    /**
     * Only replies whose wifi_cmd is 60 are handled, and their suc code is passed to processSuc
     * with mCommandListener; a missing key raises JSONException, which is caught and printed.
     */
    private void processTask(JSONObject jsonObject){
        if(null != jsonObject){
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                if (60 == wifi_cmd) {
                    String suc = jsonObject.getString("suc");
                    processSuc(suc, ReservationModeActivity.this, mCommandListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
