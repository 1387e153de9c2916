/*
 * Shows the waiting screen for a device that is off, from which the user can send a power-on
 * command or go back to the device list. initData copies the device passed in the intent into the
 * shared Session. onResume points the shared CommandProbeHelper at this screen and starts polling.
 * Either a probe status that reports the device open, or a power-on reply that processSuc accepts,
 * posts a message to mLeakHandler, which starts MainActivity and finishes this screen. Polling
 * stops on pause and when leaving for the list.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备开启或关闭 需要等待的页面
 */
public class DeviceWaitActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = DeviceWaitActivity.class.getSimpleName();
    private Button btn_start_device;
    private ImageView iv_back_close;
    /**
     * START_SUCCESS follows an accepted power-on reply; STATUS_SUCCESS_OPEN follows a probe status
     * that reports the device open.
     */
    private static final int START_SUCCESS = 1;
    private static final int STATUS_SUCCESS_OPEN = 2;
    private DeviceBean mDeviceBean;
    /**
     * 获取设备状态
     */
    private CommandProbeHelper.StatusListener mStatusListener = new CommandProbeHelper.StatusListener() {
        @Override
        public void onSuccess(StatusBean statusBean) {
            // Closed statuses are ignored, so the screen simply waits for the next probe result.
            if (statusBean.isOpen()) {
                mLeakHandler.sendEmptyMessage(STATUS_SUCCESS_OPEN);
            }
        }
    };
    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case START_SUCCESS:
                    intent = new Intent(DeviceWaitActivity.this, MainActivity.class);
                    // Session is marked open before MainActivity starts, because MainActivity's
                    // onResume posts UPDATE at once and would send the user straight back here if
                    // Session still read closed.
                    Session.getInstance().getDeviceBean().getStatusBean().setIsOpen(true);
                    // mDeviceBean is null when this screen was opened without a DeviceBean extra;
                    // then only the "from" extra is passed on.
                    if (mDeviceBean != null) {
                        mDeviceBean.getStatusBean().setIsOpen(true);
                        intent.putExtra("DeviceBean", mDeviceBean);
                    }
                    // MainActivity's initData checks this exact string and marks the Session
                    // status open again.
                    intent.putExtra("from","DeviceWaitActivity");
                    startActivity(intent);
                    DeviceWaitActivity.this.finish();
                    break;
                case STATUS_SUCCESS_OPEN:
                    // No extras are passed, so MainActivity skips its DeviceBean copy and its
                    // version check.
                    Intent intent_start = new Intent(DeviceWaitActivity.this, MainActivity.class);
                    startActivity(intent_start);
                    DeviceWaitActivity.this.finish();
                    break;
            }

        }
    };
    private BaseHorizontalActivity.CommandListener mCommandListener = new BaseHorizontalActivity.CommandListener() {
        @Override
        public void onSuccess() {
            mLeakHandler.sendEmptyMessage(START_SUCCESS);
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_device_wait;
    }

    @Override
    protected void findViews() {
        btn_start_device = (Button) findViewById(R.id.btn_start_device);
        iv_back_close = $(R.id.iv_back_close);
    }

    @Override
    protected void setListeners() {
        btn_start_device.setOnClickListener(this);
        iv_back_close.setOnClickListener(this);
        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        // Fields are copied one by one into the existing Session DeviceBean, which stays in place;
        // openDevice later reads uid, ip and serverIp from Session, not from mDeviceBean.
        if (getIntent() != null && getIntent().getSerializableExtra("DeviceBean") != null) {
            mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");

            Session.getInstance().getDeviceBean().setKey(mDeviceBean.getKey());
            Session.getInstance().getDeviceBean().setUid(mDeviceBean.getUid());
            Session.getInstance().getDeviceBean().setServerIp(mDeviceBean.getServerIp());
            Session.getInstance().getDeviceBean().setIp(mDeviceBean.getIp());
            Session.getInstance().getDeviceBean().setName(mDeviceBean.getName());
            Session.getInstance().getDeviceBean().setStatusBean(mDeviceBean.getStatusBean());
        }
    }


    /**
     * 当页面重新恢复时，重新开启循环获取电器状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The probe helper is one shared instance that MainActivity also reconfigures, so context,
        // sleep time and listener are set again on every resume before polling starts (sleep time
        // 5000 here, 3000 in MainActivity).
        CountDownTimerHelper.getInstance().setContext(this);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).setSleepTime(5000);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener stays registered while paused; it is removed only in backToListActivity.
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_device://开机
                openDevice();
                break;
            case R.id.iv_back_close://返回
                backToListActivity();
                break;
        }
    }


    @Override
    protected void onSlideFinish() {
        backToListActivity();
    }

    /**
     * 返回到设备列表
     */
    private void backToListActivity() {
        CommandProbeHelper.getInstance(this).removeStatusListener();
        CommandProbeHelper.getInstance(this).stopProbe();
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
        DeviceWaitActivity.this.finish();
    }


    /**
     * 当设备处于等待状态时，点击开机按钮，该方法主动向设备发送开机指令
     */
    private void openDevice() {
        // The open command is built from the Session uid, serialised with MyJSONObject and sent to
        // the Session's ip and serverIp; onFailed is empty, so on failure the screen waits for the
        // probe instead.
        String deviceId = Session.getInstance().getDeviceBean().getUid();
        String data = ParamsHelper.getActionOpen();
        LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data);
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


    /*
    * 处理透传数据
    * */
    private void processCommand(JSONObject jsonObject) {
        // Replies whose wifi_cmd is not 60 are ignored; a missing "wifi_cmd" or "suc" key throws
        // JSONException, which is caught and printed, so nothing else happens. For 60, processSuc
        // judges "suc" and may call mCommandListener, which posts START_SUCCESS.
        if (jsonObject != null) {
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                if (60 == wifi_cmd) {
                    String suc = jsonObject.getString("suc");
                    processSuc(suc,this,mCommandListener);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
