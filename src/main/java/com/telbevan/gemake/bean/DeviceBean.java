/*
 * Holds one device's identity, key, addresses, three online flags, a coarse DeviceStatus and the
 * parsed StatusBean. Fields are filled either one at a time by setters or in bulk by
 * parserDeviceBean. parserDeviceBean copies from a DeviceItemBean and maps that library's status
 * enum onto this package's enum of the same names. The device list adapter reads name, uid and
 * getDeviceStatus to draw its rows. The class is Serializable, and StatusBean is too, so the
 * nested status is written along with it.
 */
package com.telbevan.gemake.bean;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.io.Serializable;

/**
 * 设备的类
 */

public class DeviceBean implements Serializable {
    /**
     * 设备ID
     */
    private String uid;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 密钥
     */
    private String key;
    /**
     * 设备IP
     */
    private String ip;
    /**
     * 服务器IP
     */
    private String serverIp;

    /**
     * 版本
     */
    private String version;

    /**
     * 设备类型
     */
    private String typeName;
    /**
     * 设备状态：开关是否...
     */
    private StatusBean mStatusBean;

    /**
     * This flag and the local and remote flags below are stored independently; nothing here
     * derives one from the others.
     */
    private boolean isOnline;

    /**
     * 上次探测到的时间戳
     */
    private long lastProbeTime;

    /**
     * Stays null until set or parsed; the list adapter shows an empty label for null.
     */
    private DeviceStatus mDeviceStatus;

    /**
     * 设备探测包实体
     */
    private DeviceItemBean mDeviceItemBean;

    private boolean isLocalOnline;

    private boolean isRemoteOnLine;

    public boolean isLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }
    public boolean isRemoteOnLine() {
        return isRemoteOnLine;
    }

    public void setIsRemoteOnLine(boolean isRemoteOnLine) {
        this.isRemoteOnLine = isRemoteOnLine;
    }
    public DeviceItemBean getDeviceItemBean() {
        return mDeviceItemBean;
    }

    public void setDeviceItemBean(DeviceItemBean deviceItemBean) {
        mDeviceItemBean = deviceItemBean;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public StatusBean getStatusBean() {
        return mStatusBean;
    }

    public void setStatusBean(StatusBean statusBean) {
        mStatusBean = statusBean;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public long getLastProbeTime() {
        return lastProbeTime;
    }

    public void setLastProbeTime(long lastProbeTime) {
        this.lastProbeTime = lastProbeTime;
    }

    public DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Prints every field except mDeviceItemBean, with the nested StatusBean through its own
     * toString.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", ip='" + ip + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", version='" + version + '\'' +
                ", typeName='" + typeName + '\'' +
                ", mStatusBean=" + mStatusBean +
                ", isOnline=" + isOnline +
                ", lastProbeTime=" + lastProbeTime +
                ", mDeviceStatus=" + mDeviceStatus +
                ", isLocalOnline=" + isLocalOnline +
                ", isRemoteOnLine=" + isRemoteOnLine +
                '}';
    }

    /**
     * Overwrites this bean from the probe entity and returns this, so a call can chain as new
     * DeviceBean().parserDeviceBean(item). The argument must not be null. name, version, typeName,
     * lastProbeTime and mDeviceItemBean are left untouched, and the entity itself is not stored.
     */
    public DeviceBean parserDeviceBean(DeviceItemBean deviceItemBean){

        // The constants are matched one by one, not by ordinal, so the two enums may differ in
        // order. A source status matching none of them leaves mDeviceStatus at its previous value
        // instead of clearing it.
        if(deviceItemBean.getDeviceStatus() == com.telbevan.telbevan.bean.DeviceStatus.ONLINE){
            mDeviceStatus = DeviceStatus.ONLINE;
        } else if(deviceItemBean.getDeviceStatus() == com.telbevan.telbevan.bean.DeviceStatus.OFFLINE){
            mDeviceStatus = DeviceStatus.OFFLINE;
        } else if(deviceItemBean.getDeviceStatus() == com.telbevan.telbevan.bean.DeviceStatus.ERROR_PASSWORD){
            mDeviceStatus = DeviceStatus.ERROR_PASSWORD;
        } else if(deviceItemBean.getDeviceStatus() == com.telbevan.telbevan.bean.DeviceStatus.NEW_DEVICE){
            mDeviceStatus = DeviceStatus.NEW_DEVICE;
        }
        uid = deviceItemBean.getDeviceId();
        key = deviceItemBean.getKey();
        ip = deviceItemBean.getIp();
        serverIp = deviceItemBean.getServerIp();
        isRemoteOnLine = deviceItemBean.isRemoteOnline();
        isLocalOnline = deviceItemBean.isLocalOnline();
        isOnline = deviceItemBean.isOnline();
        // A fresh StatusBean replaces the old one on every parse, so code still holding the old
        // object sees stale values.
        mStatusBean = StatusBeanHelper.strParseStatusBean(deviceItemBean.getData());
        return this;
    }
}
