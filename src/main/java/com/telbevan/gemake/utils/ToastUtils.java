/*
 * Shows toasts through one shared Toast, so a new message replaces the visible one rather than
 * queuing another.
 */
package com.telbevan.gemake.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * This is a toast pop tip tools.
 * 
 * 
 */
public final class ToastUtils {
	/**
	 * Created on the first call with that call's Context and duration; later calls only change its
	 * text, so the duration stays whatever the first call chose.
	 */
	public static Toast mToast;

	/**
	 * Show a toast short time;
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastShortOnce(Context context, String message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		// show runs on every call, even when the text is unchanged, so a repeated message is
		// displayed again.
		mToast.show();
	}

	/**
	 * Show a toast short time;
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastShortOnce(Context context, int message) {
		// The int overload passes a string resource id to makeText and setText.
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Show a toast long time;
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastLongOnce(Context context, String message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Show a toast long time;
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastLongOnce(Context context, int message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

}
