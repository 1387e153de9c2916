/*
 * Serializable record of one device's identity, addresses, versions and online state, passed from
 * the configuration threads to their listeners. Instances are either created empty and filled
 * through setters, or built with the nested builder. The builder fills the identity, address,
 * version, data and status fields but leaves the online flags and probe time at their defaults. An
 * equals overload compares the fields that describe a device's reported state, so callers can tell
 * whether two entries describe the same device state.
 */
package com.telbevan.telbevan.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DeviceItemBean implements Serializable {
	/**
	 * Fixed serial version id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3282508854166618457L;
	private String deviceId;
	private String key;
	private String serverIp;
	private String ip;
	private boolean isOnline;
	private boolean isLocalOnline;
	private boolean isRemoteOnline;
	/**
	 * Time of the most recent probe; the builder never sets it, so built beans start at 0.
	 */
	private long lastProbeTime;
	private String version;
	private String mcuVersion;
	private String mcutypeName;
	private String data;
	/**
	 * Compared by reference in equals, which is exact for enum constants.
	 */
	private DeviceStatus deviceStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isLocalOnline() {
		return isLocalOnline;
	}

	public void setLocalOnline(boolean isLocalOnline) {
		this.isLocalOnline = isLocalOnline;
	}

	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	public long getLastProbeTime() {
		return lastProbeTime;
	}

	public void setLastProbeTime(long lastProbeTime) {
		this.lastProbeTime = lastProbeTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMcuVersion() {
		return mcuVersion;
	}

	public void setMcuVersion(String mcuVersion) {
		this.mcuVersion = mcuVersion;
	}

	public String getMcutypeName() {
		return mcutypeName;
	}

	public void setMcutypeName(String mcutypeName) {
		this.mcutypeName = mcutypeName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	@Override
	public String toString() {
		return "DeviceItemBean [deviceId=" + deviceId + ", key=" + key
				+ ", serverIp=" + serverIp + ", ip=" + ip + ", isOnline="
				+ isOnline + ", isLocalOnline=" + isLocalOnline
				+ ", isRemoteOnline=" + isRemoteOnline + ", lastProbeTime="
				+ lastProbeTime + ", version=" + version + ", mcuVersion="
				+ mcuVersion + ", mcutypeName=" + mcutypeName + ", data="
				+ data + ", deviceStatus=" + deviceStatus + "]";
	}

	public DeviceItemBean() {
	}

	/**
	 * Copies every builder field; the three online flags and lastProbeTime keep their false and 0
	 * defaults.
	 */
	private DeviceItemBean(DeivceItemBuilder builder) {
		this.deviceId = builder.deviceId;
		this.key = builder.key;
		this.ip = builder.ip;
		this.serverIp = builder.serverIp;
		this.deviceStatus = builder.deviceStatus;
		this.version = builder.version;
		this.mcuVersion = builder.mcuVersion;
		this.mcutypeName = builder.mcutypeName;
		this.data = builder.data;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is only chosen when the argument's
	 * static type is DeviceItemBean; collections keep using the inherited identity equals.
	 */
	public boolean equals(DeviceItemBean deviceItemBean) {
		if (deviceItemBean == null) {
			return false;
		}

		// TextUtils.equals treats two nulls as equal. serverIp, mcutypeName, isOnline,
		// isRemoteOnline and lastProbeTime are not compared, so beans that differ only in those
		// still match.
		if (TextUtils.equals(deviceItemBean.getDeviceId(), this.deviceId)
				&& TextUtils.equals(deviceItemBean.getKey(), this.key)
				&& TextUtils.equals(deviceItemBean.getData(), this.data)
				&& TextUtils.equals(deviceItemBean.getIp(), this.ip)
				&& deviceItemBean.getDeviceStatus() == this.deviceStatus
				&& TextUtils.equals(deviceItemBean.getVersion(), this.version)
				&& TextUtils.equals(deviceItemBean.getMcuVersion(),
						this.mcuVersion)
				&& deviceItemBean.isLocalOnline() == this.isLocalOnline) {
			return true;
		}

		return false;
	}

	/**
	 * Fluent builder: each setter stores its argument and returns this so calls chain; fields
	 * never set stay null.
	 */
	public static class DeivceItemBuilder {
		private String deviceId;

		private String key;

		private String serverIp;

		private String ip;

		private DeviceStatus deviceStatus;

		private String version;

		private String mcuVersion;

		private String mcutypeName;

		private String data;

		public DeivceItemBuilder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public DeivceItemBuilder key(String key) {
			this.key = key;
			return this;
		}

		public DeivceItemBuilder serverIp(String serverIp) {
			this.serverIp = serverIp;
			return this;
		}

		public DeivceItemBuilder ip(String ip) {
			this.ip = ip;
			return this;
		}

		public DeivceItemBuilder version(String version) {
			this.version = version;
			return this;
		}

		public DeivceItemBuilder mcuVersion(String mcuVersion) {
			this.mcuVersion = mcuVersion;
			return this;
		}

		public DeivceItemBuilder mcutypeName(String mcutypeName) {
			this.mcutypeName = mcutypeName;
			return this;
		}

		public DeivceItemBuilder data(String data) {
			this.data = data;
			return this;
		}

		public DeivceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
			this.deviceStatus = deviceStatus;
			return this;
		}

		/**
		 * Each call creates a new bean from the builder's current values, so the builder can be
		 * reused afterwards.
		 */
		public DeviceItemBean build() {
			return new DeviceItemBean(this);
		}
	}
}
