/*
 * Process-wide singleton that runs one send thread and one receive thread for AP-mode
 * configuration. startApConfigure creates new threads only when no live ones exist. The send
 * thread gets the SSID, password and the Wi-Fi gateway address as dotted text, and the receive
 * thread gets the listener. stopApConfigure asks whichever threads are alive to stop.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.configure.ApConfigureReceiveThread;
import com.telbevan.telbevan.configure.ApConfigureSendThread;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.utils.AppUtils;

public class ApConfigureHelper {

    private static volatile ApConfigureHelper mApConfigureHelper;
    private ApConfigureSendThread mApConfigureSendThread;
    private ApConfigureReceiveThread mApConfigureReceiveThread;


    public void startApConfigure(Context context, String wifiSSID, String wifiPassword, ConfigureListener configureListener) {

        // A Java thread can be started only once, so a finished thread is replaced rather than
        // restarted. While the old thread is alive, the new SSID, password and gateway are not
        // used.
        if (mApConfigureSendThread == null || !mApConfigureSendThread.isAlive()) {
            String wifiGatewayIp = intToIp(AppUtils.getWifiGateIP(context));

            mApConfigureSendThread = new ApConfigureSendThread(wifiSSID, wifiPassword, wifiGatewayIp);
        }

        if (mApConfigureReceiveThread == null || !mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread = new ApConfigureReceiveThread(configureListener);
        }

        if (!mApConfigureSendThread.isAlive()) {
            mApConfigureSendThread.start();
        }

        if (!mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread.start();
        }
    }

    public synchronized void stopApConfigure() {
        if (mApConfigureSendThread != null && mApConfigureSendThread.isAlive()) {

            mApConfigureSendThread.stopThread();
        }

        if (mApConfigureReceiveThread != null && mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread.stopThread();
        }

    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    private ApConfigureHelper() {

    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ApConfigureHelper getInstance() {
        if (mApConfigureHelper == null) {
            synchronized (ApConfigureHelper.class) {
                if (mApConfigureHelper == null) {
                    mApConfigureHelper = new ApConfigureHelper();
                }
            }
        }
        return mApConfigureHelper;
    }
}
