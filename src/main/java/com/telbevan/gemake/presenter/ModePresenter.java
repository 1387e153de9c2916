/*
 * Bridges a mode screen and ModeSetting: it pulls mode, device and Context from the IModeView and
 * forwards them, and fills a cyclic wheel with temperature choices.
 */
package com.telbevan.gemake.presenter;

import android.content.Context;
import android.view.animation.AnticipateOvershootInterpolator;

import com.telbevan.gemake.adpter.WheelViewAdapter;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.StringUtils;
import com.telbevan.gemake.view.wheelview.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModePresenter {
	private IViewMode mIViewMode;
	private IModeView mIModeView;
	public ModePresenter(IModeView view) {
		this.mIModeView = view;
		this.mIViewMode = new ModeSetting();
	}

	/**
	 * Reads the view's mode and bean at call time, so the screen must have them set before saving.
	 */
	public void saveDeviceStatus(IRemoteListener listener) {
		this.mIViewMode.saveDeviceStatus(mIModeView.getContext(), mIModeView.getDeviceBean(), mIModeView.getMode(), listener);
	}

	public String processResult(Context context, JSONObject jsonObject) {
		return this.mIViewMode.processResult(context, jsonObject);
	}
	public void toActivity(Context context, Class clazz) {
		this.mIViewMode.toActivity(context, clazz);
	}

	/**
	 * Wheel items are the strings "30" to "75", so item index equals temperature minus 30; a
	 * currentTemp of "45" selects index 15, while a blank or unparsable value becomes 0 and
	 * selects the first item, "30".
	 */
	public void showWheelView(WheelView mWheelView, String currentTemp) {
		ArrayList<String> mStrArray = new ArrayList<>();
		for(int i = 30; i < 76; i++){
			mStrArray.add(i + "");
		}

		int current = StringUtils.stringToInt(currentTemp, 0);
		Lg.v("Presenter", "current = " + current+ "|| currentTemp = " + currentTemp);


		mWheelView.setAdapter(new WheelViewAdapter(mStrArray));
		mWheelView.setCyclic(true);
		if(current == 0){
			mWheelView.setCurrentItem(0);
		}else{
			mWheelView.setCurrentItem(current - 30);
		}
		mWheelView.setInterpolator(new AnticipateOvershootInterpolator());
	}
}
