/*
 * Model-side operations the presenter delegates to: sending a mode command, reading a reply's
 * result, and switching screens.
 */
package com.telbevan.gemake.presenter;

import android.content.Context;

import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.Mode;

import org.json.JSONObject;

public interface IViewMode {

	void saveDeviceStatus(Context context, DeviceBean mDeviceBean, Mode mode, IRemoteListener listener);
	String processResult(Context context, JSONObject jsonObject);

	void toActivity(Context context, Class clazz);
}
