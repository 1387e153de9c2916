/*
 * Lists the four connection states a device row can show.
 */
package com.telbevan.gemake.bean;

public enum DeviceStatus {
    // 在线，离线，新设备，密码错误
    ONLINE, OFFLINE, NEW_DEVICE, ERROR_PASSWORD
}
