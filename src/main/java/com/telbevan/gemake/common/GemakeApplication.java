/*
 * Application subclass that stores itself in a static field on creation, registers screen on/off
 * and system-dialog receivers, and records the phone IMEI in Session. Receiver registration
 * happens only in the main process; the IMEI is set in every process that creates it.
 */
package com.telbevan.gemake.common;

import android.content.Intent;
import android.content.IntentFilter;

import com.telbevan.gemake.utils.AppUtils;
import com.telbevan.telbevan.common.BaseApplication;

public class GemakeApplication extends BaseApplication {

    private static GemakeApplication mInstance;
    private static final String TAG = GemakeApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // 这里主要是区分主进程和子进程。
        String processName = AppUtils.getProcessName(this, android.os.Process.myPid());
        // The main process runs under the package name, so other processes skip registration and
        // the receivers are not registered again there.
        if (getPackageName().equals(processName)) {
            //开启注册屏幕开关监听
            startScreenBroadcastReceiver();
        }

        //设置手机imei
        Session.getInstance().setPhoneImei(AppUtils.getPhoneImei(this));
    }

    /**
     * 动态注册广播
     * 监听屏幕开启-->创建socket
     * 监听屏幕关闭-->关闭socket
     */
    private void startScreenBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ScreenChangeReceiver screenChangeReceiver = new ScreenChangeReceiver();// 创建BroadcastReceiver
        registerReceiver(screenChangeReceiver, intentFilter);// 注册BroadcastReceiver

        IntentFilter intentFilter_home = new IntentFilter();
        //注册广播
        intentFilter_home.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // ACTION_CLOSE_SYSTEM_DIALOGS is delivered to HomePressReceiver.
        HomePressReceiver homePressReceiver = new HomePressReceiver();
        registerReceiver(homePressReceiver, intentFilter_home);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized GemakeApplication getInstance() {
        return mInstance;
    }
}
