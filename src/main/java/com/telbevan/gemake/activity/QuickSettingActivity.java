/*
 * Lets the user pick a temperature on a wheel and a people count (single, double or more), then
 * saves both as the device's status. Both values live in the status bean of the Session device.
 * initData loads the stored temperature into the wheel through ModePresenter and checks the
 * matching radio button, while radio changes write the people count straight back. Save copies the
 * wheel value into the same bean and has the presenter send it. The reply goes to processSuc with
 * mCommandListener, which posts MODE_SAVE_SUCCESS so mLeakHandler moves on to MainActivity. A
 * command probe runs only while the screen is resumed.
 */
package com.telbevan.gemake.activity;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.Mode;
import com.telbevan.gemake.bean.People;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.Constant;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.presenter.IModeView;
import com.telbevan.gemake.presenter.IRemoteListener;
import com.telbevan.gemake.presenter.ModePresenter;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.view.wheelview.WheelView;

public class QuickSettingActivity extends BaseHorizontalActivity implements View.OnClickListener,IModeView{

    private static final String TAG =QuickSettingActivity.class.getSimpleName();
    private WheelView mWheelView;

    private Button btn_back;
    private Button btn_save;
    private RadioButton rb_single,rb_double,rb_more;
    private RadioGroup rg_choose;

    private ModePresenter mModePresenter;
    /**
     * Cleared on every resume and set when save is pressed; the shown code never reads it back.
     */
    private boolean isSave=false;////默认没有保存这一步


    @Override
    protected int setLayoutID() {
        return R.layout.activity_quicksetting;
    }

    @Override
    protected void findViews() {
        mWheelView=(WheelView)findViewById(R.id.wheel_view);
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_save=(Button)findViewById(R.id.btn_save);
        rb_single=(RadioButton)findViewById(R.id.rb_single);
        rb_double=(RadioButton)findViewById(R.id.rb_double);
        rb_more=(RadioButton)findViewById(R.id.rb_more);
        rg_choose=(RadioGroup)findViewById(R.id.rg_choose);
    }

    @Override
    protected void setListeners() {
        setOnTouchListener(this, findViewById(R.id.root));
        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rg_choose.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mWheelView.setOnTouchListener(mOnTouchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSave=false;
        // The probe helper is a shared instance, so each resume points it back at this activity
        // with a 5000 ms sleep time before starting it; onPause stops it again.
        CommandProbeHelper.getInstance(this).setSleepTime(5*1000);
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
        // The presenter gets this activity as its IModeView, so it can call back getDeviceBean,
        // getMode and getContext.
        mModePresenter=new ModePresenter(this);
        // The temperature is kept as a string on the session status bean and handed unchanged to
        // the presenter, which fills the wheel with it.
        String currentTemp=Session.getInstance().getDeviceBean().getStatusBean().getEconomy_temp();
        mModePresenter.showWheelView(mWheelView,currentTemp);

        showChoose();
    }

    private void showChoose() {
        People people=Session.getInstance().getDeviceBean().getStatusBean().getAdd_people();
        // All three buttons are cleared first, so a stored count that matches none of SINGLE,
        // DOUBLE or MORE leaves nothing checked instead of a stale choice.
        rb_double.setChecked(false);
        rb_more.setChecked(false);
        rb_single.setChecked(false);
        if(people== People.SINGLE){
            rb_single.setChecked(true);
        }else if(people== People.DOUBLE){
            rb_double.setChecked(true);
        }else if(people== People.MORE){
            rb_more.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_save:
                isSave=true;
                Lg.d(TAG, "--------------save-------");
                // The wheel value goes into the session bean before saveDeviceStatus runs, so the
                // presenter sends a bean that already holds the new temperature; the people count
                // is already there from the radio listener.
                Session.getInstance().getDeviceBean().getStatusBean().setEconomy_temp(mWheelView.getCurrentItemValue());
                mModePresenter.saveDeviceStatus(mIRemoteListener);
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    private View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch on the wheel restarts the shared countdown; returning false leaves the
            // event unconsumed, so the wheel still scrolls.
            CountDownTimerHelper.getInstance().reStartCountDown();
            return false;
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Each change writes the people count into the session bean at once, so the choice
            // stays in the session even if the user leaves with back instead of save.
            switch (checkedId){
                case R.id.rb_single:
                    Session.getInstance().getDeviceBean().getStatusBean().setAdd_people(People.SINGLE);
                    break;
                case R.id.rb_double:
                    Session.getInstance().getDeviceBean().getStatusBean().setAdd_people(People.DOUBLE);
                    break;
                case R.id.rb_more:
                    Session.getInstance().getDeviceBean().getStatusBean().setAdd_people(People.MORE);
                    break;
            }
        }
    };


    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case Constant.MODE_SAVE_SUCCESS:
                    mModePresenter.toActivity(QuickSettingActivity.this, MainActivity.class);
                    break;
            }
        }
    };

    private CommandListener mCommandListener=new CommandListener() {
        @Override
        public void onSuccess() {
            // The success is sent as a message, so the navigation runs in mLeakHandler's
            // handlerMessage rather than inside the command callback.
            mLeakHandler.sendEmptyMessage(Constant.MODE_SAVE_SUCCESS);
        }
    };
    private IRemoteListener mIRemoteListener=new IRemoteListener() {
        @Override
        public void onSuccess(String suc) {
            // The raw success string from the remote call is passed to processSuc together with
            // mCommandListener, whose onSuccess starts the navigation.
            processSuc(suc, QuickSettingActivity.this,mCommandListener);
        }
    };

    @Override
    public DeviceBean getDeviceBean() {
        return Session.getInstance().getDeviceBean();
    }

    @Override
    public Mode getMode() {
        // Tells the presenter that this screen saves in the ADD mode.
        return Mode.ADD;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
