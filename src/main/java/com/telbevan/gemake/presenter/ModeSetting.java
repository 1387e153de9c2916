/*
 * Turns a chosen mode into a hex command string, posts it to the device through RequestHelper, and
 * reads results back from device replies. Temperatures, people settings, IP and server IP all come
 * from the Session's device bean, while the uid comes from the bean passed in. The caller's
 * listener is reached only from the request's success callback.
 */
package com.telbevan.gemake.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.Mode;
import com.telbevan.gemake.bean.ModeHelper;
import com.telbevan.gemake.bean.People;
import com.telbevan.gemake.bean.PeopleHelper;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.StringUtils;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeSetting implements IViewMode {

	@Override
	public void saveDeviceStatus(Context context, DeviceBean mDeviceBean,
			Mode mode, final IRemoteListener listener) {
		// The command is "04", then the mode code, then the temperature as two-digit hex, and for
		// ADD and HOT the people string; for example a STANDARD temperature of "45" becomes "04" +
		// mode code + "2d".
		String data0 = null;
		if(mode == Mode.NIGHT){
			String temp = Session.getInstance().getDeviceBean().getStatusBean().getNight_temp();

			data0 = "04" + ModeHelper.modeToString(mode)
					+ StringUtils.decToHex(temp);
		}else if(mode == Mode.STANDARD){
			String temp = Session.getInstance().getDeviceBean().getStatusBean().getStand_temp();

			data0 = "04" + ModeHelper.modeToString(mode)
					+ StringUtils.decToHex(temp);
		}else if(mode == Mode.ADD){
			People people = Session.getInstance().getDeviceBean().getStatusBean().getAdd_people();
			String temp = Session.getInstance().getDeviceBean().getStatusBean().getEconomy_temp();

			data0 = "04" + ModeHelper.modeToString(mode)
					+ StringUtils.decToHex(temp) + PeopleHelper.peopleToStr(people);
		}else if(mode == Mode.HOT){
			People people = Session.getInstance().getDeviceBean().getStatusBean().getHot_people();
			String temp = Session.getInstance().getDeviceBean().getStatusBean().getHot_temp();

			data0 = "04" + ModeHelper.modeToString(mode)
					+ StringUtils.decToHex(temp) + PeopleHelper.peopleToStr(people);
		}
		// Any other mode leaves data0 null, so no request is sent and the listener is never
		// called.
		if(data0 != null){

		LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(mDeviceBean.getUid(), data0);
		String param = new MyJSONObject(params).toString();

		DeviceItemBean sbean = new DeviceItemBean.DeivceItemBuilder()
			.ip(Session.getInstance().getDeviceBean().getIp())
			.serverIp(Session.getInstance().getDeviceBean().getServerIp())
			.build();
		RequestHelper.getInstance().requestData(sbean, param, new ResponseCallBack() {

				@Override
				public void onSuccess(int flag, JSONObject data) {
					try {
						String suc = data.getString("suc");
						// The listener fires only for a non-empty "suc"; a reply without that key
						// is logged as a JSONException, and onFailed calls nothing.
						if(listener != null && !TextUtils.isEmpty(suc)){
							listener.onSuccess(suc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
				}

			});
		}

	}

	@Override
	public String processResult(Context context, JSONObject jsonObject) {
		String suc = null;
		if(jsonObject != null){
			try {
				int wifi_cmd = jsonObject.getInt("wifi_cmd");
				// Returns "suc" only for replies whose wifi_cmd is 60; other commands, a null
				// object or a missing key yield null.
				if(60 == wifi_cmd){
					suc = jsonObject.getString("suc");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return suc;
	}

	@Override
	public void toActivity(Context context, Class clazz) {
		// The context must be an Activity, because it is cast and finished after the new screen
		// starts.
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
		((Activity)context).finish();
	}

}
