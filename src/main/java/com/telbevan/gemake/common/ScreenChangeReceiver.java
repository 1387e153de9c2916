/*
 * Opens a socket to the session device when the screen turns on, if an IP is known, and releases
 * it when the screen turns off. GemakeApplication registers it in the main process.
 */
package com.telbevan.gemake.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbevan.gemake.utils.Lg;
import com.telbevan.telbevan.helper.RequestHelper;

public class ScreenChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

            Lg.v("Request","-------------->开屏幕");

            // No socket is opened while no device or no IP is in the session.
            if (Session.getInstance().getDeviceBean() != null && !TextUtils.isEmpty
                    (Session.getInstance().getDeviceBean().getIp())) {
                RequestHelper.getInstance().createSocket(Session.getInstance().getDeviceBean().getIp());
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            Lg.v("Request","-------------->关屏幕");
            RequestHelper.getInstance().releaseSocket();
        }
    }
}
