/*
 * Builds the parameter maps for requests to the device. Each method puts "app_cmd" first, and
 * LinkedHashMap keeps that insertion order when the map is turned into JSON, as CommandProbeHelper
 * does with getDevStatus. The ACTION constants are the short codes that the getAction methods
 * prefix with "01".
 */
package com.telbevan.gemake.common;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;

public class ParamsHelper {
    /**
     * Two-digit action codes; each matching getAction method returns "01" followed by the same
     * code, e.g. ACTION_OPEN "01" gives "0101".
     */
    public static final String ACTION_OPEN = "01";
    public static final String ACTION_CLOSE = "02";
    public static final String ACTION_WAIT = "03";
    public static final String ACTION_RECOVERY = "04";
    public static final String ACTION_RECOVERY_PASSWORD = "05";

    public static String getActionOpen() {
        return "0101";
    }

    public static String getActionClose() {
        return "0102";
    }

    public static String getActionWait() {
        return "0103";
    }

    public static String getActionRecovery() {
        return "0104";
    }

    public static String getActionRecoveryPassword() {
        return "0105";
    }

    /**
     * 获取远程服务器地址
     *
     * @return
     */
    public static LinkedHashMap<String, Object> getRemoteServerIp(LinkedList<String> deviceIds) {
        // The list entry is added only for a non-empty id list; null or empty yields a map with
        // just app_cmd.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "101");
        if (deviceIds != null && deviceIds.size() > 0) {
            // The ids become a JSON array so they serialize as a list rather than as a string.
            JSONArray array = new JSONArray(deviceIds);
            params.put("list", array);
        }
        return params;
    }

    /***
     * 获取当前状态
     *
     * @param deviceId
     * @param devKey
     * @return
     */
    public static LinkedHashMap<String, Object> getDevStatus(String deviceId, String devKey) {
        // CommandProbeHelper sends this every poll and matches replies by wifi_cmd 61.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "61");
        params.put("imei", deviceId);
        params.put("DevKey", devKey);
        return params;
    }

    /**
     * 发送指令
     *
     * @param deviceId
     * @param data0
     * @return
     */
    public static LinkedHashMap<String, Object> sendCommand(String deviceId, String data0) {
        // data0 is passed through unchanged.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "60");
        params.put("imei", deviceId);
        params.put("data0", data0);
        return params;
    }

    /**
     * 修改密码
     *
     * @param deviceId
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public static LinkedHashMap<String, Object> changePwd(String deviceId, String oldPwd, String
            newPwd) {
        // Both passwords go in as given; no checks happen here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "19");
        params.put("imei", deviceId);
        params.put("first_passwd", oldPwd);
        params.put("passwd", newPwd);
        return params;
    }

    /**
     * app检测设备是否需要升级
     *
     * @param deviceId
     * @return
     */
    public static LinkedHashMap<String, Object> checkVersion(String deviceId) {
        // SubDev is always "00".
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "10");
        params.put("imei", deviceId);
        params.put("SubDev", "00");
        return params;
    }

    /**
     * app通知设备可以升级
     *
     * @param deviceId
     * @return
     */
    public static LinkedHashMap<String, Object> sendUpdate(String deviceId) {
        // Carries only the command and the device id.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "24");
        params.put("imei", deviceId);
        return params;
    }

}
