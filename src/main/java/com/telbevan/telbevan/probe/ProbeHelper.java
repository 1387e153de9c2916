/*
 * Replaces any running local probe with a new ProbeThread through a single enum instance.
 * startProbe first stops the current thread, then turns the Wi-Fi gateway address into a subnet
 * broadcast address and starts a thread that reports to the given listener.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * 探测辅助类（单例模式，状态管理）
 *
 */

public enum ProbeHelper {
    //单例
    mInstance;

    //探测服务线程，用于广播探测
    private ProbeThread mProbeThread;

    /**
     * 开始探测（广播的方式发送UDP信号）
     */
    public void startProbe(Context context, ProbeListener probeCallback) {
        stopProbe();
        mProbeThread = new ProbeThread(toBroadcastIp(getWifiGateIP(context)), probeCallback);
        mProbeThread.start();
    }

    /**
     * 停止探测
     */
    public void stopProbe() {
        if (mProbeThread != null) {
            synchronized (mProbeThread) {
                if (mProbeThread != null && mProbeThread.isAlive()) {
                    mProbeThread.stopThread();
                }
            }
        }
    }

    /**
     * Returns -1 when context is null or no DHCP info is available.
     */
    private int getWifiGateIP(Context context) {
        int gateip = -1;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wifiManager.getDhcpInfo();
            if (info != null) {
                gateip = info.gateway;
            }
        }
        return gateip;
    }

    /**
     * 将int类型的ip地址转成xx.xx.xx.255的格式，255本意是广播地址
     */
    private String toBroadcastIp(int ipInt) {
        return (ipInt & 0xFF) + "." + (ipInt >> 8 & 0xFF) + "." + (ipInt >> 16 & 0xFF) + ".255";
    }
}
