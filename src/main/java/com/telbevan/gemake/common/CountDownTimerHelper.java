/*
 * Runs one shared 30-second countdown that ticks each second. setContext records the screen to
 * judge when it ends. On finish it opens MainActivity unless that screen is in the excluded list,
 * and it restarts itself in either case, so it keeps cycling until stopCountDown. reStartCountDown
 * starts the period over.
 */
package com.telbevan.gemake.common;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.telbevan.gemake.activity.AppStartActivity;
import com.telbevan.gemake.activity.ConfigureActivity;
import com.telbevan.gemake.activity.DeviceFaultDetailActivity;
import com.telbevan.gemake.activity.DeviceListActivity;
import com.telbevan.gemake.activity.DeviceOffLineActivity;
import com.telbevan.gemake.activity.DeviceWaitActivity;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.utils.Lg;

/**
 * 计数器
 *
 * 每次操作都要重新开始计数
 *
 * 打开界面不进行操作时将界面跳转到主界面
 */
public class CountDownTimerHelper {
    /*计时结束时中间没有操作则回到主界面，排除的界面除外，之后重新计时
    * */
    public CountDownTimer mCountDownTimer = new CountDownTimer(Constant.JUMP_TIME,
            1 * 1000) {
        // Only logs whole seconds left, e.g. 29400 ms left logs 29.
        @Override
        public void onTick(long millisUntilFinished) {

            Lg.d("BaseCommonActivity", "--------" + millisUntilFinished /
                    1000 + "----------");
        }

        @Override
        public void onFinish() {
            // MainActivity itself and these status, setup and start screens are exempt from the
            // jump.
            if (!(mContext instanceof MainActivity) && !(mContext instanceof DeviceWaitActivity)
                    && !(mContext instanceof AppStartActivity) && !(mContext instanceof
                    ConfigureActivity) && !(mContext instanceof DeviceOffLineActivity) && !
                    (mContext instanceof DeviceFaultDetailActivity) && !(mContext instanceof
                    DeviceListActivity)) {
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
                // Restarted after the jump so the next idle period is counted from now.
                mCountDownTimer.start();
            } else {
                mCountDownTimer.start();
            }
        }
    };
    private Context mContext;
    private static CountDownTimerHelper countDownTimerHelper;

    private CountDownTimerHelper() {
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static CountDownTimerHelper getInstance() {
        if (countDownTimerHelper == null) {
            synchronized (CountDownTimerHelper.class) {
                if (countDownTimerHelper == null) {
                    countDownTimerHelper = new CountDownTimerHelper();
                }
            }
        }
        return countDownTimerHelper;
    }

    public synchronized void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Cancel first so the full 30 seconds count again from this call instead of the earlier start.
     */
    public synchronized void reStartCountDown() {
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    public synchronized void stopCountDown() {
        mCountDownTimer.cancel();
    }
}
