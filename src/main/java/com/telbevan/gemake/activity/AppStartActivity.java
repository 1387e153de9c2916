/*
 * Shows a launch screen that spins the icon at a constant rate, stores true under "update" in
 * shared preferences, and after a 2000 ms delay opens DeviceListActivity and finishes itself. The
 * delayed switch is a Runnable posted on a static Handler and removed in onDestroy, so leaving the
 * screen early also cancels the navigation.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseCommonActivity;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.utils.SharePreferenceUtils;

/**
 * app启动画面
 */

public class AppStartActivity extends BaseCommonActivity {

    private static final String TAG = AppStartActivity.class.getSimpleName();
    private static Handler mHandler = new Handler();
    private ImageView iv_start_animation;
    private Animation mRotateAnimation;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_appstart;
    }

    @Override
    protected void findViews() {
        iv_start_animation = $(R.id.icon_animation);
    }

    @Override
    protected void setListeners() {
        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        SharePreferenceUtils.putBoolean(getApplicationContext(), "update", true);
        // Depends on findViews having set iv_start_animation first; the linear interpolator keeps
        // the rotation speed even rather than easing in and out.
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.start_animation);
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lir);
        iv_start_animation.setAnimation(mRotateAnimation);
        mRotateAnimation.start();

        // Posts the switch 2000 ms after initData; if the activity is destroyed sooner, onDestroy
        // removes it and DeviceListActivity is never opened.
        mHandler.postDelayed(mRunnable, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CountDownTimerHelper.getInstance().setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * finish() takes the launch screen off the back stack, so pressing back from the device list
     * does not come back here.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(AppStartActivity.this, DeviceListActivity.class);
            startActivity(intent);
            finish();
        }
    };


}
