/*
 * Edits the night-mode temperature on a wheel and saves it to the device through ModePresenter.
 * initData loads the session's night temperature into the wheel, and Save writes NIGHT mode and
 * the wheel value into that same session status bean before asking the presenter to send it. The
 * presenter's reply code goes to processSuc with mCommandListener, whose success posts
 * MODE_SAVE_SUCCESS to the handler. The handler then opens MainActivity when the "fromMain" extra
 * is "quick", and ModeActivity otherwise. The shared probe polls every 5000 ms while this screen
 * is resumed.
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

public class NightModeActivity extends BaseHorizontalActivity implements IModeView, View.OnClickListener {

    private final static String TAG = "NightModeActivity";
    private WheelView mWheelView;
    private Button btn_save;
    private Button btn_back;

    private String fromMain;
    private ModePresenter mModePresenter;

    //remote data
    private BaseHorizontalActivity.CommandListener mCommandListener = new BaseHorizontalActivity.CommandListener() {
        @Override
        public void onSuccess() {
            // Success only queues a message, so navigation happens in the handler rather than
            // inside processSuc's callback.
            mLeakHandler.sendEmptyMessage(Constant.MODE_SAVE_SUCCESS);
        }
    };

    //request callback
    private IRemoteListener mIRemoteListener = new IRemoteListener() {
        @Override
        public void onSuccess(String  suc) {
            processSuc(suc, NightModeActivity.this, mCommandListener);
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the wheel restarts the countdown, and returning false lets the wheel still
            // scroll.
            CountDownTimerHelper.getInstance().reStartCountDown();
            return false;
        }
    };

    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch(msg.what){
                case Constant.MODE_SAVE_SUCCESS:
                    // TextUtils.equals accepts null, so a missing extra leads back to
                    // ModeActivity.
                    mModePresenter.toActivity(NightModeActivity.this,  TextUtils.equals(fromMain, "quick")? MainActivity.class: ModeActivity.class);
                    break;
            }
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_mode_night;
    }

    @Override
    protected void findViews() {
        mWheelView = (WheelView)findViewById(R.id.wheel_view);
        btn_save = (Button)findViewById(R.id.btn_save);
        btn_back = (Button)findViewById(R.id.btn_back);
    }

    @Override
    protected void setListeners() {
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        setOnTouchListener(this,findViewById(R.id.root));
        mWheelView.setOnTouchListener(mOnTouchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommandProbeHelper.getInstance(this).setSleepTime(5000);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    @Override
    protected void initData() {
        // ModeActivity starts this screen with no extras, so fromMain is null in that path.
        fromMain = getIntent().getStringExtra("fromMain");
        mModePresenter = new ModePresenter(this);
        String current = Session.getInstance().getDeviceBean().getStatusBean().getNight_temp();
        mModePresenter.showWheelView(mWheelView, current);
    }

    /**
     * getDeviceBean, getMode and getContext give the presenter the session device, NIGHT and this
     * activity for showWheelView and saveDeviceStatus.
     */
    @Override
    public DeviceBean getDeviceBean() {
        return Session.getInstance().getDeviceBean();
    }

    @Override
    public Mode getMode() {
        return Mode.NIGHT;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_save:
                // The session bean is changed before the request is sent, so it holds the new mode
                // and temperature whether or not the device accepts them.
                Session.getInstance().getDeviceBean().getStatusBean().setMode(Mode.NIGHT);
                Session.getInstance().getDeviceBean().getStatusBean().setNight_temp(mWheelView.getCurrentItemValue());
                mModePresenter.saveDeviceStatus(mIRemoteListener);
                break;
            case R.id.btn_back:
                // Back closes the screen without saving or changing the session bean.
                finish();
                break;
        }
    }
}
