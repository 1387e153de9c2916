/*
 * Shows the standard-mode temperature on a wheel and saves a new value to the device. initData
 * creates a ModePresenter with this activity as its IModeView and has it fill the wheel, starting
 * from the stand_temp held in the Session status bean. Save writes the chosen value and
 * Mode.STANDARD into that shared status, asks the presenter to save it, and passes the reply's suc
 * value to processSuc. On success the LeakHandler opens MainActivity when the screen was launched
 * with fromMain "quick", and ModeActivity otherwise. The device probe runs from onResume to
 * onPause.
 */
package com.telbevan.gemake.activity.mode;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.Mode;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.Constant;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.presenter.IModeView;
import com.telbevan.gemake.presenter.IRemoteListener;
import com.telbevan.gemake.presenter.ModePresenter;
import com.telbevan.gemake.view.wheelview.WheelView;

/**
 * 标准模式
 */
public class StandardModeActivity extends BaseHorizontalActivity implements IModeView, View.OnClickListener {

    private static final String TAG = "StandardModeActivity";

    private WheelView mWheelView;
    private Button btn_back;
    private Button btn_save;
    /**
     * Value of the "fromMain" extra; only "quick" changes where a successful save navigates to.
     */
    private String fromMain;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_mode_standard;
    }

    @Override
    protected void findViews() {
        mWheelView = (WheelView) findViewById(R.id.wheel_view);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_back = (Button) findViewById(R.id.btn_back);
    }

    @Override
    protected void setListeners() {
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        setOnTouchListener(this, findViewById(R.id.root));
        mWheelView.setOnTouchListener(mOnTouchListener);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CountDownTimerHelper.getInstance().reStartCountDown();
            // Restarts the shared countdown on every wheel touch; returning false leaves the event
            // for the wheel to scroll.
            return false;
        }
    };

    private ModePresenter mModePresenter;

    @Override
    protected void initData() {
        fromMain = getIntent().getStringExtra("fromMain");
        mModePresenter = new ModePresenter(this);
        String current = Session.getInstance().getDeviceBean().getStatusBean().getStand_temp();
        mModePresenter.showWheelView(mWheelView, current);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The probe is configured with a 5000 ms sleep time and this context before starting, and
        // it is stopped again in onPause.
        CommandProbeHelper.getInstance(this).setSleepTime(5 * 1000);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The chosen value and the standard mode are written into the shared session
                // status before the presenter is asked to save the device status.
                Session.getInstance().getDeviceBean().getStatusBean().setStand_temp(mWheelView.getCurrentItemValue());
                Session.getInstance().getDeviceBean().getStatusBean().setMode(Mode.STANDARD);
                mModePresenter.saveDeviceStatus(mIRemoteListener);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private IRemoteListener mIRemoteListener = new IRemoteListener() {
        @Override
        public void onSuccess(String suc) {
            processSuc(suc, StandardModeActivity.this, mCommandListener);
        }
    };

    private CommandListener mCommandListener = new CommandListener() {
        @Override
        public void onSuccess() {
            // Posting MODE_SAVE_SUCCESS moves the navigation onto mLeakHandler rather than running
            // it inside the callback.
            mLeakHandler.sendEmptyMessage(Constant.MODE_SAVE_SUCCESS);
        }
    };


    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case Constant.MODE_SAVE_SUCCESS:
                    // TextUtils.equals treats a null fromMain as not "quick", so a launch without
                    // the extra leads to ModeActivity.
                    mModePresenter.toActivity(StandardModeActivity.this, TextUtils.equals(fromMain, "quick") ? MainActivity.class : ModeActivity.class);
                    break;
            }
        }
    };

    /**
     * These IModeView methods give the presenter the session device, the fixed STANDARD mode and
     * this activity as context.
     */
    @Override
    public DeviceBean getDeviceBean() {
        return Session.getInstance().getDeviceBean();
    }

    @Override
    public Mode getMode() {
        return Mode.STANDARD;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
