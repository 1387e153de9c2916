/*
 * Settings screen with a push-data checkbox kept in shared preferences, a link to time
 * calibration, and two confirm dialogs that send a password recovery or settings recovery command
 * to the session device. Both commands go through controlDevice; processCommand filters the reply
 * and hands it with mCommandListener to processSuc. The isRecoverySetting flag is set by each
 * dialog listener just before sending, and it tells the shared success listener which command
 * succeeded. A settings recovery returns to MainActivity after two seconds, while a password
 * recovery stores a fixed key on the device record.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.sqlite.DeviceManager;
import com.telbevan.gemake.utils.SharePreferenceUtils;
import com.telbevan.gemake.view.CommonDialog;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();
    private boolean isRecoverySetting=false;

    private CommonDialog mPasswordDialog;
    private CommonDialog mSettingDialog;

    private RelativeLayout rLyt_time_calibration;
    private Button btn_recovery_pwd;
    private Button btn_recovery_setting;
    private CheckBox cb_push_data;

    /**
     * A single handler shared by all instances, used only to delay the return to MainActivity.
     */
    private static Handler mHandler = new Handler();

    @Override
    protected int setLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        rLyt_time_calibration = (RelativeLayout) findViewById(R.id.rLyt_time_calibration);
        btn_recovery_pwd = $(R.id.btn_recover_pwd);
        btn_recovery_setting = $(R.id.btn_recover_setting);
        cb_push_data=$(R.id.cb_push_data);
    }

    @Override
    protected void setListeners() {
        rLyt_time_calibration.setOnClickListener(this);
        btn_recovery_pwd.setOnClickListener(this);
        btn_recovery_setting.setOnClickListener(this);
        setOnTouchListener(this, findViewById(R.id.root));
        cb_push_data.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle is written to the "push" preference at once; there is no separate
                // save step.
                SharePreferenceUtils.putBoolean(getApplicationContext(),"push",b);
            }
        });
    }

    @Override
    protected void initData() {
        // An unset preference reads as false, so push starts unchecked on first use.
        cb_push_data.setChecked(SharePreferenceUtils.getBooleanValue(getApplicationContext(),"push",false));
    }

    @Override
    public void onClick(View view) {
        // Any click on this screen restarts the shared countdown before the click is dispatched.
        CountDownTimerHelper.getInstance().reStartCountDown();
        switch (view.getId()) {
            case R.id.rLyt_time_calibration:
                Intent intent = new Intent();
                intent.setClass(this, TimeCalibrationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_recover_pwd:
                showPasswordDialog();
                break;
            case R.id.btn_recover_setting:
                showSettingDialog();
                break;
        }
    }

    /**
     * Builds a command for the session device's uid with the given payload, serializes it as a
     * JSON string and sends it to the device's ip and server ip; a reply goes to processCommand,
     * and a failure is dropped.
     */
    private void controlDevice(String data) {
        String deviceId = Session.getInstance().getDeviceBean().getUid();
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

    private void processCommand(JSONObject jsonObject) {
        // A null reply is ignored, and a reply lacking an integer wifi_cmd, or lacking suc when
        // wifi_cmd is 60, throws a JSONException that is caught and printed, so nothing is
        // forwarded.
        if (jsonObject != null) {
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                // Only replies whose wifi_cmd is 60 are passed on; any other value is ignored.
                if (60 == wifi_cmd) {
                    String suc = jsonObject.getString("suc");
                    processSuc(suc, this, mCommandListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private CommonDialog.onSureListener mPasswordListener = new CommonDialog.onSureListener() {
        @Override
        public void sure() {
            // The flag must be set before controlDevice, because the reply reads it to choose
            // which branch of mCommandListener runs.
            isRecoverySetting = false;
            controlDevice(ParamsHelper.getActionRecoveryPassword());
        }
    };
    private CommonDialog.onSureListener mSettingListener = new CommonDialog.onSureListener() {
        @Override
        public void sure() {
            isRecoverySetting = true;
            controlDevice(ParamsHelper.getActionRecovery());
        }
    };

    private CommandListener mCommandListener = new CommandListener() {
        @Override
        public void onSuccess() {
            if (isRecoverySetting) {
                // Cleared before the delay, so a later success is not taken as another settings
                // recovery.
                isRecoverySetting = false;
                // After a settings recovery the screen waits 2000 ms, then opens MainActivity and
                // finishes itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            } else {
                // After a password recovery the session device's key is reset to a fixed value,
                // and DeviceManager updates the stored device record to match.
                Session.getInstance().getDeviceBean().setKey("123456");
                DeviceManager.updateDevice(getApplicationContext(), Session.getInstance().getDeviceBean());
            }

        }
    };

    private void showPasswordDialog() {
        // Each dialog is built once on first use and then reused; its listener is attached only at
        // that time.
        if (null == mPasswordDialog) {
            mPasswordDialog = new CommonDialog(this, getString(R.string.dialog_title_recoveryPwd));
            mPasswordDialog.setOnSureListener(mPasswordListener);
        }
        // Nothing is shown when the dialog is already up or the activity is finishing, so repeated
        // taps don't stack dialogs and no window opens on a closing screen.
        if (!mPasswordDialog.isShowing() && !this.isFinishing()) {
            mPasswordDialog.show();
        }
    }

    private void showSettingDialog() {
        if (null == mSettingDialog) {
            mSettingDialog = new CommonDialog(this, getString(R.string.dialog_title_recoverySetting));
            mSettingDialog.setOnSureListener(mSettingListener);
        }
        if (!mSettingDialog.isShowing() && !this.isFinishing()) {
            mSettingDialog.show();
        }
    }

}
