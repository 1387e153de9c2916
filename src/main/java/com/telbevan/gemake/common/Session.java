/*
 * Holds process-wide state shared across screens: the current device bean, the phone IMEI and a
 * local-mode flag, all reached through one lazily created instance.
 */
package com.telbevan.gemake.common;

import com.telbevan.gemake.bean.DeviceBean;

public class Session {
	private volatile DeviceBean mDeviceBean;
	private static Session mSession = null;
	private String PHONE_IMEI;//手机串号

	private boolean isLocal;

	private Session(){

	}

	public static Session getInstance(){
    	if(mSession == null){
    		synchronized(Session.class){
    			if(mSession == null){
    				mSession = new Session();
    			}
    		}
    	}
    	return mSession;
    }

    public synchronized void setDeviceBean(DeviceBean bean){
    	mDeviceBean = bean;
    }
    /**
     * Never returns null: if no bean was set, an empty DeviceBean is created and kept, so later
     * calls return that same object.
     */
    public synchronized DeviceBean getDeviceBean(){
    	if(mDeviceBean == null){
    		mDeviceBean = new DeviceBean();
    	}
		return mDeviceBean;
	}

    public void setPhoneImei(String phoneImei) {
    	PHONE_IMEI = phoneImei;
    }
    public String getPhoneImei(){
    	return PHONE_IMEI;
    }

	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
