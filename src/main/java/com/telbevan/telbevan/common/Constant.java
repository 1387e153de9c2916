/*
 * Shared constants for device configuration, probing and server communication: ports, timeouts in
 * milliseconds, UDP message markers and logging switches. The configure threads match incoming
 * text against DEVICE_RECEIVE_INFO, DEVICE_SEND_INFO and FILTER_TAG, and answer with
 * REPLY_CONFIG_SUCCESS on SMART_CONFIG_PORT.
 */
package com.telbevan.telbevan.common;

/**
 * COUNT and IS_DEBUG are mutable statics, so a change applies process-wide. The other members are
 * compile-time constants that get inlined into callers, so editing one means recompiling the
 * classes that use it.
 */
public class Constant {
	/** 绑定用的组播地址 */
	public static final String BIND_BROADCAST_IP = "239.20.255.250";
	/**
	 * 配置超时
	 * <p>
	 * 配置时间100s
	 */
	public static final long CONFIGURE_TIME_OUT = 100000;
	/** 接收匹配结果信息 */
	public static final String DEVICE_RECEIVE_INFO = "RMTConfig";
	/** 设备配置成功的信息 */
	public static final String DEVICE_SEND_INFO = "RMTConfigSuccess";
	/** 过滤tag */
	public static final String FILTER_TAG = "GM";
	/** Http的连接方式 */
	public static final String HTTP_CONTENTTYPE = "json/application";
	/** Http的编码方式 */
	public static final String HTTP_ENCODE = "UTF_8";
	/** Http的用户 */
	public static final String HTTP_USERAGENT = "WIFI-JX";

	/** 手机本地与设备进行交互的端口 */
	public static final int LOCAL_COMMUNICATION_PORT = 6010;
	/** 收取本地设备间隔 */
	public static final long LOCAL_PROBE_TIME = 3 * 1000;
	/** 判断设备离线次数 */
	public static final int OFFLINE_COUNT = 3;
	/** 本地设备探测端口(广播) */
	public static final int PROBE_PORT = 15010;
	/** 探测设备的返回后特定tag */
	public static final String PROBE_TAG = "Probe#";
	/** 周期性探测时间 */
	public static final long PROBE_TIME = 6 * 1000;
	/** 手机与云端网络请求的端口 */
	public static final int REMOTE_COMMUNICATION_PORT = 6001;
	/** 收取云端信息间隔 */
	public static final long REMOTE_PROBE_TIME = 3 * 1000;
	/** 配置成功后回复设备 */
	public static final String REPLY_CONFIG_SUCCESS = "RMTSMARTCONFIGACK";
	/** 服务器网址 */
	public static final String SERVER_URL = "http://query.iot-service.example:6001";
	/** smartConfig设备的通信端口 */
	public static final int SMART_CONFIG_PORT = 15009;
	/** 日志用计数 */
	public static int COUNT = 0;
	/** 调试标志位Log的选择 */
	public static boolean IS_DEBUG = true;
}
