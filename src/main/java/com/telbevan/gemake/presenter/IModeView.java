/*
 * Lets the presenter pull the selected mode, the device bean and a Context from the screen.
 */
package com.telbevan.gemake.presenter;

import android.content.Context;

import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.Mode;

/**
 * 和View打交道的接口
 *
 */
public interface IModeView {

	Mode getMode();
	DeviceBean getDeviceBean();

	Context getContext();

}
