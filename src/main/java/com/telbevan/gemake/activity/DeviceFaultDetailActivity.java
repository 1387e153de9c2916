/*
 * Shows a device fault code and its description, starting from the "error" extra, and keeps
 * polling the device status through CommandProbeHelper while the screen is in the foreground.
 * Probing is set up with this activity's listener in onResume and stopped in onPause. Each
 * reported status either leaves the screen (code "00" goes to MainActivity if the device is open,
 * otherwise to DeviceWaitActivity) or is mapped to a local e-code and redisplayed through
 * mLeakHandler. The close button sends a close command to the session's device, and both back and
 * slide stop probing and return to DeviceListActivity.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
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

public class DeviceFaultDetailActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = DeviceFaultDetailActivity.class.getSimpleName();
    private static final int GET_ERROR_CODE = 0x1;
    private TextView tv_default_type, tv_description;
    /**
     * Holds a local fault code such as "e3"; it comes from the intent and is replaced by each
     * probe status that is not "00".
     */
    private String error;
    private ImageButton iBtn_close_device;
    private ImageView iv_back_close;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_device_fault_detail;
    }

    @Override
    protected void findViews() {
        tv_default_type = (TextView) findViewById(R.id.tv_default_type);
        tv_description = $(R.id.tv_description);
        iBtn_close_device = $(R.id.iBtn_device_switch);
        iv_back_close = $(R.id.iv_back_close);
    }

    @Override
    protected void setListeners() {
        iBtn_close_device.setOnClickListener(this);
        iv_back_close.setOnClickListener(this);

        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void onSlideFinish() {
        // Same exit as the back button: probing stops and the listener is removed before leaving,
        // so no status callback reaches the finished activity.
        CommandProbeHelper.getInstance(this).stopProbe();
        CommandProbeHelper.getInstance(this).removeStatusListener();

        Intent intent = new Intent(DeviceFaultDetailActivity.this, DeviceListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CountDownTimerHelper.getInstance().setContext(this);
        CommandProbeHelper.getInstance(this).setContext(this);
        // The context, a sleep time of 5000 and the listener are all set before startProbe, so the
        // restarted probe reports to this screen.
        CommandProbeHelper.getInstance(this).setSleepTime(5000);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is hidden and starts again in onResume.
        CommandProbeHelper.getInstance(this).stopProbe();
    }


    @Override
    protected void initData() {
        error = getIntent().getStringExtra("error");

        // The initial code is shown through the handler, the same path that probe updates take.
        mLeakHandler.sendEmptyMessage(GET_ERROR_CODE);
    }


    private LeakHandler mLeakHandler = new LeakHandler(DeviceFaultDetailActivity.this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case GET_ERROR_CODE:
                    // An empty code leaves the current text unchanged. Only e1, e3, e6 and e7 have
                    // descriptions; any other code shows an empty description but still shows its
                    // type. For example, "e3" shows "E3" by dropping the letter e.
                    if (!TextUtils.isEmpty(error)) {
                        String description = "";
                        if (TextUtils.equals("e1", error)) {
                            description = getString(R.string.fault_e1);
                        } else if (TextUtils.equals("e3", error)) {
                            description = getString(R.string.fault_e3);
                        } else if (TextUtils.equals("e6", error)) {
                            description = getString(R.string.fault_e6);
                        } else if (TextUtils.equals("e7", error)) {
                            description = getString(R.string.fault_e7);
                        }

                        tv_description.setText(description);
                        tv_default_type.setText("E" + error.replace("e", ""));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private CommandProbeHelper.StatusListener mStatusListener =new CommandProbeHelper.StatusListener(){

        @Override
        public void onSuccess(StatusBean statusBean) {
            if(statusBean!=null){
                // "00" counts as no fault: polling stops and the next screen is chosen by isOpen.
                if(TextUtils.equals("00",statusBean.getError())){
                    CommandProbeHelper.getInstance(DeviceFaultDetailActivity.this).stopProbe();

                    Intent intent = new Intent(DeviceFaultDetailActivity.this, statusBean.isOpen()?MainActivity.class:DeviceWaitActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Unrecognised codes map to an empty string, which the handler ignores, so the
                    // fault shown last stays on screen.
                    error = getLocalError(statusBean.getError());
                    mLeakHandler.sendEmptyMessage(GET_ERROR_CODE);
                }
            }
        }
    };

    /**
     * Maps two-digit status codes to local codes: "01" to "e1", "03" to "e3", "06" to "e6" and
     * "07" to "e7"; "00" and any other value give an empty string.
     */
    private String getLocalError(String localError){
        String error ="";
        if (TextUtils.equals("00", localError)) {
            error = "";
        } else if (TextUtils.equals("01", localError)) {
            error = "e1";
        } else if (TextUtils.equals("03", localError)) {
            error = "e3";
        } else if (TextUtils.equals("06", localError)) {
            error = "e6";
        } else if (TextUtils.equals("07", localError)) {
            error = "e7";
        }
        return error;
    }


    /**
     * Builds the close action for the session's device into a JSON command and sends it to that
     * device's ip and server ip; a successful reply goes to processCommand.
     */
    private void closeDevice() {
        String deviceId = Session.getInstance().getDeviceBean().getUid();
        String data = ParamsHelper.getActionClose();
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

    /**
     * Reads wifi_cmd from the reply and looks up suc only when it is 60; a missing key throws
     * JSONException, which is caught and printed.
     */
    private void processCommand(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                if (60 == wifi_cmd) {
                    jsonObject.getString("suc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iBtn_device_switch:
                closeDevice();
                break;
            case R.id.iv_back_close:
                CommandProbeHelper.getInstance(this).stopProbe();
                CommandProbeHelper.getInstance(this).removeStatusListener();

                Intent intent = new Intent(DeviceFaultDetailActivity.this, DeviceListActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
