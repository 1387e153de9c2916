/*
 * Holds app-wide constants plus a few non-final static fields that other classes rewrite at
 * runtime. NetChangedReceiver sets isLocal and stamps PROBE_TIME when a LAN search starts.
 * JUMP_TIME, 30 * 1000 = 30000 ms, is the idle period of CountDownTimerHelper.
 */
package com.telbevan.gemake.common;

/***
 *
 * 这里存储一些常量
 *
 */
public class Constant {
    /**
     * 服务器地址
     */
    public static final String PATH = "http://query.cloud-service.example:6001";
    /**
     * 日志打印
     */
    public static final boolean isDebug = true;
    /**
     * 应用内存储
     */
    public static final String SharePerference = "gemake";
    public static final String SHAREPERFERENCE_PUSH = "push";
    public static final String SHAREPERFERENCE_KEY = "key";
    public static final String SQLITE_TABLE_NAME = "device";
    //升级
    public final static String SHAREPERFERENCE_update = "update";

    /**
     * 网络类型，移动网络，wifi
     */
    public static final int NETTYPE_CMNET = 0x03;
    public static final int NETTYPE_CMWAP = 0x02;
    /**
     * NetChangedReceiver switches on these codes: 0x02 and 0x03 both count as mobile data there,
     * and 0x01 as wifi.
     */
    public static final int NETTYPE_WIFI = 0x01;
    /**
     * 无操作跳转计时时长
     */
    public static final long JUMP_TIME = 30 * 1000;
    /**
     * 保存成功 失败
     */
    public static final int MODE_SAVE_SUCCESS = 152;
    public static final int MODE_SAVE_FAILED = 153;
    /**
     * 是否是内网
     */
    public static boolean isLocal = false;
    /**
     * 局域网端口
     */
    public static final int COMMUNICATION_PORT = 6010;
    /**
     * 这个指令的服务器地址
     */
    public static String SERVER_URL = "";

    /**
     * 上一次探测时间
     */
    public static long PROBE_TIME = 0;

}
