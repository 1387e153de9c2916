/*
 * Singleton that starts and stops the smart-config send and receive threads. The send thread gets
 * the packet lengths built by PackageDataHelper. The receive thread gets the context, the listener
 * and a reference to that send thread. Start and stop are both synchronized on the instance, so
 * the two cannot interleave.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.configure.ConfigureReceiveThread;
import com.telbevan.telbevan.configure.ConfigureSendThread;
import com.telbevan.telbevan.configure.PackageDataHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.util.ArrayList;

public class ConfigureHelper {
    private static volatile ConfigureHelper mConfigureHelper;
    private ConfigureSendThread mConfigureSendThread;
    private ConfigureReceiveThread mConfigureReceiveThread;

    public synchronized void startConfigure(Context context, String ssid, String password, ConfigureListener configureListener) {
        // Counts every start call; the send thread includes this counter in its log lines.
        Constant.COUNT = Constant.COUNT + 1;
        // A finished thread cannot be restarted, so it is replaced. While one is still alive, new
        // credentials are ignored.
        if (mConfigureSendThread == null || !mConfigureSendThread.isAlive()) {
            ArrayList<Integer> dataBuffer = PackageDataHelper.getPackageDataResult(ssid, password);
            mConfigureSendThread = new ConfigureSendThread(dataBuffer);
        }

        if (mConfigureReceiveThread == null || !mConfigureReceiveThread.isAlive()) {
            // Built after the send-thread branch, so it always receives whichever send thread is
            // current.
            mConfigureReceiveThread = new ConfigureReceiveThread(context, configureListener, mConfigureSendThread);
        }

        if (!mConfigureSendThread.isAlive()) {
            mConfigureSendThread.start();
        }

        if (!mConfigureReceiveThread.isAlive()) {
            mConfigureReceiveThread.start();
        }
    }

    public synchronized void stopConfigure() {
        if (mConfigureSendThread != null && mConfigureSendThread.isAlive()) {

            mConfigureSendThread.stopThread();
        }

        if (mConfigureReceiveThread != null && mConfigureReceiveThread.isAlive()) {
            mConfigureReceiveThread.stopThread();
        }

    }

    private ConfigureHelper() {

    }

    public static ConfigureHelper getInstance() {
        if (mConfigureHelper == null) {
            synchronized (ConfigureHelper.class) {
                if (mConfigureHelper == null) {
                    mConfigureHelper = new ConfigureHelper();
                }
            }
        }
        return mConfigureHelper;
    }
}
