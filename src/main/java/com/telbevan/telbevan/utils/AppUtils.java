/*
 * Static helpers that query Android system services for the package and process names, device ID,
 * Wi-Fi gateway, SSID, BSSID, scan results and connectivity. Each method fetches its service from
 * the passed Context on every call and keeps no state. getWifiGate chains getWifiGateIP into
 * intToIp to render the gateway as dotted text.
 */
package com.telbevan.telbevan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {
    public static String getPackageName(Context context) {
        // Returns null when the package manager cannot find its own package; the exception is only
        // printed.
        String packageName=null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }


    public static String getProcessName(Context cxt, int pid) {
        // Stays null if the process list is unavailable or no running process has the given pid;
        // the first match wins.
        String processName=null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName= procInfo.processName;
                break;
            }
        }
        return processName;
    }


    public static String getPhoneImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static int getWifiGateIP(Context context)
    {
        // -1 is the fallback for a null context or missing DHCP info; passed to intToIp it becomes
        // 255.255.255.255.
        int gateIP=-1;
        if (context == null)
            return gateIP;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if(dhcpInfo != null)
        {
            gateIP = dhcpInfo.gateway;
        }
        return gateIP;

    }
    public static String getWifiSsid(Context context)
    {


        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // A null SSID becomes empty, and surrounding double quotes, which Android adds around
        // UTF-8 names, are stripped so callers get the bare name.
        if (ssid == null)
            ssid = "";
        ssid = ssid.replace("\"","");

        return ssid;
    }

    public static String getWifiBSsid(Context context)
    {


        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid = wifiInfo.getBSSID();
        // Null becomes an empty string, and any double quotes are removed as with the SSID.
        if (bssid == null)
            bssid = "";
        bssid = bssid.replace("\"","");

        return bssid;
    }

    public static String getWifiInfo(Context mContext,String ssid) {
        //WIFI管理对象
        WifiManager wifiManager;
        //扫描Wifi结果 ScanResult:一个接入点的描述(来自于通过扫描获得的结果你)
        List<ScanResult> wifiScanResults;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        //获取扫描结果
        wifiManager.startScan();
        wifiScanResults = wifiManager.getScanResults();
        String bssid = null;
        for(ScanResult scanResult: wifiScanResults)
        {

            // Scan SSIDs are unquoted before comparing with the requested name.
            String toBeCompared = scanResult.SSID.replace("\"","");

            if(TextUtils.equals(ssid, toBeCompared))
            {
                bssid = scanResult.BSSID;
                break;
            }

        }
        if (bssid == null)
            bssid = "";
        // No match yields an empty string; colons are removed, so aa:bb:cc:dd:ee:ff becomes
        // aabbccddeeff.
        bssid = bssid.replace(":", "");

        return bssid;

    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context cxt) {
        boolean is_running = false;
        if (cxt == null)
            return is_running;

        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        if (info != null && info.isConnectedOrConnecting()) {
            is_running = true;
        }
        return is_running;
    }

    /**
     * int convert to java.lang.String
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }


    public static String getWifiGate(Context context) {
        return intToIp(getWifiGateIP(context));
    }
}
