/*
 * Provisions a device onto Wi-Fi: the user confirms the SSID and password, and checking
 * cb_configure starts ConfigureHelper together with a 60-second countdown and a spinning icon.
 * Each countdown tick and each outcome (success, timeout, countdown end, manual stop, Wi-Fi loss)
 * is posted as a message to mLeakHandler. The handler shows toasts, advances the round progress
 * bar and, for every outcome, resets the animation, the counter and the checkbox. On success the
 * password is remembered for the SSID, the device is added to or updated in DeviceManager by uid,
 * and the device list is opened.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.sqlite.DeviceManager;
import com.telbevan.gemake.utils.AppUtils;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.SharePreferenceUtils;
import com.telbevan.gemake.utils.ToastUtils;
import com.telbevan.gemake.view.RoundProgressBar;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.util.List;

public class ConfigureActivity extends BaseHorizontalActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ConfigureActivity";
    /**
     * Message codes for mLeakHandler; SUCCESS, FAILED, TIMEOUT, STOP and WIFI_OFFLINE all end a
     * run and trigger the reset block, while CONFIGURE only carries progress.
     */
    private static final int SUCCESS = 0x1;
    private static final int FAILED = 0x2;
    private static final int CONFIGURE = 0x3;
    private static final int TIMEOUT = 0x4;
    private static final int STOP = 0x5;
    private static final int WIFI_OFFLINE = 0x6;

    private ImageView iv_start_animation;
    private Animation mRotateAnimation;
    private RoundProgressBar mRoundProgressBar;
    private CheckBox cb_configure, cb_show_pwd;
    private EditText edt_key, edt_ssid;
    private String ssid, key;
    /**
     * Counts countdown ticks in the current run and is sent as progress; it goes back to 0
     * whenever a run ends.
     */
    private int progress_num;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_configure;
    }

    @Override
    protected void findViews() {
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.rpb_configure);
        cb_configure = (CheckBox) findViewById(R.id.cb_configure);
        edt_key = (EditText) findViewById(R.id.edt_key);
        edt_ssid = (EditText) findViewById(R.id.edt_ssid);
        cb_show_pwd = $(R.id.cb_show_pwd);
        iv_start_animation = $(R.id.icon_animation);
    }

    @Override
    protected void setListeners() {
        cb_configure.setOnCheckedChangeListener(this);
        cb_show_pwd.setOnCheckedChangeListener(this);

        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.start_animation);
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lir);

        ssid = AppUtils.getWifiSsid(this);
        Lg.v(TAG, "---------" + ssid);
        // Reads the password that the success callback saved under this SSID; the empty-string
        // default leaves the field blank.
        key = SharePreferenceUtils.getStringValue(this, "key", ssid, "");
        // With an empty SSID the field is left for manual entry.
        if (!TextUtils.isEmpty(ssid)) {
            edt_ssid.setText(ssid);
        }
        if (!TextUtils.isEmpty(key)) {
            edt_key.setText(key);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CountDownTimerHelper.getInstance().setContext(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_show_pwd:
                if (isChecked) {
                    // Switches between visible and masked text while keeping TYPE_CLASS_TEXT, so
                    // only the masking changes.
                    edt_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edt_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.cb_configure:
                // The fields are read again on every toggle, so the values sent to the device, and
                // saved later, include any edits made after initData.
                ssid = edt_ssid.getText().toString().trim();
                key = edt_key.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.ssid_null);
                    // Unchecking re-enters this method with isChecked false; the SSID is still
                    // empty, so it returns here again before the stop branch runs.
                    cb_configure.setChecked(false);
                    return;
                }
                // Both starting and stopping a run require a connected Wi-Fi.
                if (AppUtils.isWifiConnect(this)) {
                    if (isChecked) {
                        mCountDownTimer.start();
                        iv_start_animation.startAnimation(mRotateAnimation);
                        ConfigureHelper.getInstance().startConfigure(getApplicationContext(), ssid, key, mConfigureListener);
                    } else {
                        // Manual stop: after the timer and the helper are cancelled, STOP sends
                        // the run through the shared reset block in mLeakHandler.
                        mCountDownTimer.cancel();
                        mRotateAnimation.cancel();
                        iv_start_animation.clearAnimation();
                        ConfigureHelper.getInstance().stopConfigure();
                        mLeakHandler.sendEmptyMessage(STOP);
                    }
                } else {
                    ToastUtils.showToastShortOnce(this, R.string.net_disconnect);
                }
                break;
            default:
                break;
        }
    }

    private ConfigureListener mConfigureListener = new ConfigureListener() {
        @Override
        public void onSuccess(DeviceItemBean sbean) {
            mCountDownTimer.cancel();
            mLeakHandler.sendEmptyMessage(SUCCESS);
            // Saves the password under the SSID so initData can fill it in next time.
            SharePreferenceUtils.putString(ConfigureActivity.this, "key", ssid, key);
            DeviceBean bean = new DeviceBean().parserDeviceBean(sbean);
            bean.setName(sbean.getMcutypeName());
            Lg.v(TAG, "------result----" + bean.toString());
            boolean isHasUid = false;
            // Scans the stored devices comparing uid with the returned device id; a match updates
            // that record, otherwise a new one is added, so a device already stored is updated
            // rather than added again.
            List<DeviceBean> list = DeviceManager.queryDevice(ConfigureActivity.this);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getUid(), sbean.getDeviceId())) {
                    isHasUid = true;
                    break;
                }
            }
            if (isHasUid) {
                DeviceManager.updateDevice(ConfigureActivity.this, bean);
            } else {
                DeviceManager.addDevice(ConfigureActivity.this, bean);
            }
            Intent intent = new Intent(ConfigureActivity.this, DeviceListActivity.class);
            startActivity(intent);
        }

        @Override
        public void onFailed(Exception e) {
            // Only a ConfigureException is turned into a TIMEOUT message.
            if (e instanceof ConfigureException) {
                mLeakHandler.sendEmptyMessage(TIMEOUT);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper and the timer so neither keeps calling into this destroyed activity.
        ConfigureHelper.getInstance().stopConfigure();
        mCountDownTimer.cancel();
    }

    /**
     * 60000 ms in total with 1000 ms ticks gives roughly sixty ticks per run; for example, after
     * 15 ticks the bar is set to 15. onFinish means no success arrived in time and is reported as
     * FAILED.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            progress_num++;
            Message msg = mLeakHandler.obtainMessage();
            msg.what = CONFIGURE;
            msg.arg1 = progress_num;
            mLeakHandler.sendMessage(msg);
            // Wi-Fi is checked again on every tick; losing it ends the run through WIFI_OFFLINE,
            // which also cancels the timer and the helper.
            if (!AppUtils.isWifiConnect(getApplicationContext())) {
                mLeakHandler.sendEmptyMessage(WIFI_OFFLINE);
            }
        }

        @Override
        public void onFinish() {
            mLeakHandler.sendEmptyMessage(FAILED);
        }
    };

    private LeakHandler mLeakHandler = new LeakHandler(ConfigureActivity.this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.configure_success);
                    break;
                case FAILED:
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.configure_failed);
                    break;
                case CONFIGURE:
                    mRoundProgressBar.setProgress(msg.arg1);
                    break;
                case TIMEOUT:
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.configure_failed);
                    break;
                case WIFI_OFFLINE:
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.net_disconnect);
                    ConfigureHelper.getInstance().stopConfigure();
                    mCountDownTimer.cancel();
                    break;
                default:
                    break;
            }
            // Every terminal message resets the spinner, counter and bar, then unchecks
            // cb_configure. If the box was checked and Wi-Fi is connected, this re-enters the stop
            // branch of onCheckedChanged, which sends STOP once more; that second reset finds the
            // box already unchecked, so the chain ends.
            if (SUCCESS == msg.what || FAILED == msg.what || TIMEOUT == msg.what || STOP == msg.what || WIFI_OFFLINE == msg.what) {
                mRotateAnimation.cancel();
                iv_start_animation.clearAnimation();
                progress_num = 0;
                mRoundProgressBar.setProgress(0);
                cb_configure.setChecked(false);
            }
        }
    };
}
