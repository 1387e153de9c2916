/*
 * Runs the control screen for a device that is on: it shows mode, temperature, remaining water and
 * freeze state from the Session status, and offers power-off, mode, quick setting, information and
 * a device firmware update. CommandProbeHelper polls and mStatusListener posts UPDATE, which
 * re-reads the Session status and either refreshes the labels or returns to DeviceWaitActivity
 * when the device reads closed. Power-off runs from the confirm dialog to closeDevice, which sets
 * isClosedDevice; the reply then passes through processSuc and mCommandListener, which posts
 * CLOSE_SUCCESS. The update check in initData is gated by an app-wide "update" preference that
 * declining turns off.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.information.InformationActivity;
import com.telbevan.gemake.activity.mode.AddModeActivity;
import com.telbevan.gemake.activity.mode.ModeActivity;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.ModeHelper;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.Constant;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.SharePreferenceUtils;
import com.telbevan.gemake.view.CommonDialog;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击开机 进入的主页面
 */
public class MainActivity extends BaseHorizontalActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ImageView iv_information;
    private ImageView iv_mode;
    private ImageView iv_quick_setting;
    private ImageButton iBtn_device_switch;
    private ImageView iv_back_close;
    private TextView tv_mode;
    private TextView tv_temperature;
    private TextView tv_surplus_water;
    private TextView tv_freeze;
    private ImageView iv_main_animation;
    private AnimationDrawable mAnimationDrawable;
    private DeviceBean mDeviceBean;
    /**
     * UPDATE triggers a refresh from Session; CLOSE_SUCCESS leads to the waiting screen.
     */
    private static final int UPDATE = 1;
    private static final int CLOSE_FAILED = 3;
    private static final int CLOSE_SUCCESS = 0x88;
    /**
     * True only between sending the close command and its accepted reply, so an accepted reply
     * counts as power-off only if this screen sent one; onStart clears it each time the screen
     * starts.
     */
    private boolean isClosedDevice = false;
    private CommonDialog mCloseDialog;
    private CommonDialog mUpdateDialog;
    /**
     * Kept in a field because the sure listener is built once and must send whatever version
     * showUpDateDialog was given last.
     */
    private String newVersion;
    private CommonDialog.onSureListener mOnSureListener = new CommonDialog.onSureListener() {
        @Override
        public void sure() {
            // The update target uses the Session uid and ip with the fixed Constant.SERVER_URL,
            // unlike checkVersion, which uses the device's own serverIp; it is marked
            // remote-online before sending.
            DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(Session.getInstance().getDeviceBean().getUid()).ip(Session.getInstance().getDeviceBean().getIp()).serverIp(Constant.SERVER_URL).build();
            bean.setRemoteOnline(true);
            // The progress callbacks only log, so an update's result is not shown on screen.
            UpdateHelper.mInstance.sendUpdateCpmmand(MainActivity.this, newVersion, bean, new UpdateChangeListener() {
                @Override
                public void onStart() {
                    Lg.v(TAG, "--update    onstart----->");
                }

                @Override
                public void onFinish(boolean isSuccess) {
                    Lg.v(TAG, "--update    onFinish----->" + isSuccess);
                }

                @Override
                public void onTimeOut() {
                    Lg.v(TAG, "--update    onTimeOut---->");
                }
            });
        }
    };
    private CommonDialog.onCancelListener mOnCancelListener = new CommonDialog.onCancelListener() {
        @Override
        public void cancel() {
            // Declining stores "update" = false; initData reads it with default true, so the
            // version check is skipped on later visits for every device, since the key is not per
            // device.
            SharePreferenceUtils.putBoolean(MainActivity.this.getApplicationContext(), "update", false);
        }
    };
    /**
     * 获取电器状态
     */
    private CommandProbeHelper.StatusListener mStatusListener = new CommandProbeHelper.StatusListener() {
        @Override
        public void onSuccess(StatusBean statusBean) {
            // The passed status is not used; the handler reads the Session status instead.
            mLeakHandler.sendEmptyMessage(UPDATE);
        }


    };
    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                /**设备状态改变时，重新刷新UI**/
                case UPDATE:
                    StatusBean bean = Session.getInstance().getDeviceBean().getStatusBean();
                    // A closed status sends the user to the waiting screen and finishes this one;
                    // otherwise the labels are refreshed from the same bean.
                    if (bean.isOpen() == false) {
                        intent = new Intent(MainActivity.this, DeviceWaitActivity.class);
                        startActivity(intent);
                        MainActivity.this.finish();
                    } else {
                        tv_freeze.setVisibility(bean.isFreeze() ? View.VISIBLE : View.GONE);
                        // Example: ModeHelper's word for the current mode is wrapped in 【 】
                        // brackets before display.
                        tv_mode.setText("【" + ModeHelper.modeToWord(bean.getMode(), MainActivity.this) + "】");
                        tv_temperature.setText(bean.getCurrent_temp());
                        tv_surplus_water.setText(bean.getCurrent_water());
                    }
                    break;
                /**关闭成功，则页面跳转到设备等待页面**/
                case CLOSE_SUCCESS:
                    intent = new Intent(MainActivity.this, DeviceWaitActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;

            }
        }
    };
    private BaseHorizontalActivity.CommandListener mCommandListener = new BaseHorizontalActivity.CommandListener() {
        @Override
        public void onSuccess() {
            /**收到关闭成功，才能跳转到设备等待页面**/
            if (isClosedDevice) {
                mLeakHandler.sendEmptyMessage(CLOSE_SUCCESS);
                isClosedDevice=false;
            }
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        iv_information = (ImageView) findViewById(R.id.iv_information);
        iv_mode = (ImageView) findViewById(R.id.iv_mode);
        iv_quick_setting = (ImageView) findViewById(R.id.iv_quicksetting);
        iBtn_device_switch = (ImageButton) findViewById(R.id.iBtn_device_switch);
        tv_mode = $(R.id.tv_mode);
        tv_temperature = $(R.id.tv_temperature);
        tv_surplus_water = $(R.id.tv_surplus_water);
        tv_freeze = $(R.id.tv_freeze);
        iv_main_animation = $(R.id.iv_main_animation);
        iv_back_close = $(R.id.iv_back_close);
    }

    @Override
    protected void setListeners() {
        iv_information.setOnClickListener(this);
        iv_mode.setOnClickListener(this);
        iv_quick_setting.setOnClickListener(this);
        iBtn_device_switch.setOnClickListener(this);
        iv_back_close.setOnClickListener(this);
        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        setCanSlide(false);
        // The same field-by-field Session copy as DeviceWaitActivity; the freeze label and version
        // check run only when a DeviceBean extra exists.
        if (getIntent() != null && getIntent().getSerializableExtra("DeviceBean") != null) {
            mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");

            Session.getInstance().getDeviceBean().setKey(mDeviceBean.getKey());
            Session.getInstance().getDeviceBean().setUid(mDeviceBean.getUid());
            Session.getInstance().getDeviceBean().setServerIp(mDeviceBean.getServerIp());
            Session.getInstance().getDeviceBean().setIp(mDeviceBean.getIp());
            Session.getInstance().getDeviceBean().setName(mDeviceBean.getName());
            Session.getInstance().getDeviceBean().setStatusBean(mDeviceBean.getStatusBean());
            tv_freeze.setVisibility(mDeviceBean.getStatusBean().isFreeze() ? View.VISIBLE : View.GONE);

            Lg.d("Version", "-------------1----isRemoteOnline-->" + mDeviceBean.isRemoteOnLine());
            // Default true means the check runs until the user declines once, and only for devices
            // that report remote online.
            boolean isUpdate = SharePreferenceUtils.getBooleanValue(getApplicationContext(), "update", true);
            if (isUpdate && mDeviceBean.isRemoteOnLine()) {
                checkVersion(mDeviceBean.getUid(), mDeviceBean.getServerIp());
            }
        }
        // Coming from DeviceWaitActivity forces the Session status open, with a null check on the
        // status bean, so the first UPDATE does not bounce back.
        if (getIntent() != null&&getIntent().getStringExtra("from")!=null) {
            String str = getIntent().getStringExtra("from");
            if(TextUtils.equals("DeviceWaitActivity",str)&&Session.getInstance().getDeviceBean().getStatusBean()!=null){
                Session.getInstance().getDeviceBean().getStatusBean().setIsOpen(true);
            }
        }
    }

    /**
     * Only onNeedUpdate acts, by showing the dialog; onNotRequired and onFailed do nothing.
     */
    private void checkVersion(String deviceId, String serverIp) {
        DeviceItemBean deviceItemBean = new DeviceItemBean.DeivceItemBuilder().deviceId(deviceId).serverIp(serverIp).build();
        deviceItemBean.setRemoteOnline(true);
        UpdateHelper.mInstance.updateDeviceVersion(deviceItemBean, new UpdateVersionListener() {
            @Override
            public void onNeedUpdate(String oldVersion, String newVersion) {
                showUpDateDialog(newVersion);
            }

            @Override
            public void onNotRequired() {

            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pressing back while the update dialog is showing counts as declining, the same as its
        // cancel button.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            SharePreferenceUtils.putBoolean(MainActivity.this.getApplicationContext(), "update", false);
        }
        super.onBackPressed();
    }

    /**
     * One dialog is created and reused; newVersion is updated even when the dialog is already
     * showing, and show is skipped if the activity is finishing or the dialog is already visible.
     */
    private void showUpDateDialog(String newVersion) {
        this.newVersion = newVersion;
        if (mUpdateDialog == null) {
            mUpdateDialog = new CommonDialog(MainActivity.this, getString(R.string.update_device));
            mUpdateDialog.setOnSureListener(mOnSureListener);
            mUpdateDialog.setOnCancelListener(mOnCancelListener);
        }
        if (!isFinishing() && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The image's drawable must be an AnimationDrawable, or the cast throws; the animation
        // restarts on every start.
        isClosedDevice = false;
        mAnimationDrawable = (AnimationDrawable) iv_main_animation.getDrawable();
        mAnimationDrawable.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CountDownTimerHelper.getInstance().setContext(this);
        // Posted at once so the labels show the Session state before the first probe result
        // arrives.
        mLeakHandler.sendEmptyMessage(UPDATE);
        CommandProbeHelper.getInstance(this).setContext(MainActivity.this);
        CommandProbeHelper.getInstance(this).setSleepTime(3000);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();

    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
        // Both stopping and removing the listener leave the shared probe helper free for the next
        // screen to configure.
        CommandProbeHelper.getInstance(this).removeStatusListener();
    }


    /**
     * 显示关机提示Dialog
     */
    private void showCloseDialog() {
        // The dialog is built once; its confirm button calls closeDevice, and mCloseDialog has no
        // cancel listener.
        if (mCloseDialog == null) {
            mCloseDialog = new CommonDialog(MainActivity.this, getString(R.string.dialog_title_closeDevice));
            mCloseDialog.setOnSureListener(new CommonDialog.onSureListener() {
                @Override
                public void sure() {
                    closeDevice();
                }
            });

        }
        mCloseDialog.show();
    }

    /**
     * 当Dialog显示提示后，向设备发送关机指令
     */
    private void closeDevice() {
        // The flag is set before the request, so the reply's callback path already sees it.
        isClosedDevice = true;
        String deviceId = Session.getInstance().getDeviceBean().getUid();
        String data = ParamsHelper.getActionClose();
        LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data);
        String param = new MyJSONObject(params).toString();
        // The close command is sent to the Session's ip and serverIp as in DeviceWaitActivity's
        // openDevice; onFailed is empty, so isClosedDevice stays true until onStart or an accepted
        // reply.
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
    *解析数据
    * */
    private void processCommand(JSONObject jsonObject) {
        // Only wifi_cmd 60 is handled; missing keys throw JSONException, which is caught and
        // printed.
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


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iBtn_device_switch:
                showCloseDialog();
                break;
            case R.id.iv_back_close:
                // Polling stops before going to the list; the listener is removed in onPause as
                // the screen leaves.
                CommandProbeHelper.getInstance(this).stopProbe();
                intent = new Intent(this, DeviceListActivity.class);
                startActivity(intent);
                MainActivity.this.finish();
                break;
            case R.id.iv_mode:
                Intent intent_mode = new Intent(this, ModeActivity.class);
                startActivity(intent_mode);
                break;
            case R.id.iv_quicksetting:
                Intent quickSetting = new Intent(this, AddModeActivity.class);
                // The "fromMain" extra is set to "quick" for AddModeActivity to read.
                quickSetting.putExtra("fromMain", "quick");
                startActivity(quickSetting);
                break;
            case R.id.iv_information:
                Intent information = new Intent(this, InformationActivity.class);
                startActivity(information);
                // The shared CountDownTimerHelper countdown is stopped when opening information;
                // onResume sets its context again on return.
                CountDownTimerHelper.getInstance().stopCountDown();
                break;

        }

    }

}
