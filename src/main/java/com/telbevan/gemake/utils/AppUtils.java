/*
 * Adds two checks to the library AppUtils, both based on the active network from
 * ConnectivityManager. One reports whether that network is connected Wi-Fi; the other returns a
 * coarse type code drawn from Constant.
 */
package com.telbevan.gemake.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.telbevan.gemake.common.Constant;

/**
 * 在库的AppUtils之上加上网络类型的判断
 */
public class AppUtils extends com.telbevan.telbevan.utils.AppUtils {

    /**
     * 当前是否连着wifi
     */
    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A Wi-Fi network that is present but still connecting yields false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：wifi，移动网络cmnet或cmwap，没有网络时为0
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Constant.NETTYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Any mobile network whose extra info is not "cmnet" (ignoring case) is reported as
            // CMWAP, including one whose extra info is empty or null.
            String extraInfo = info.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo) && "cmnet".equalsIgnoreCase(extraInfo)) {
                return Constant.NETTYPE_CMNET;
            }
            return Constant.NETTYPE_CMWAP;
        }
        // Other types, such as Ethernet or Bluetooth, fall back to 0, the same as no network.
        return 0;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
