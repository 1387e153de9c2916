/*
 * Thin wrappers over android.util.Log for each level that log only while the debug flag is on,
 * prefixing the tag into the message text.
 */
package com.telbevan.telbevan.utils;

import android.util.Log;

import com.telbevan.telbevan.common.Constant;

public class Lg {
	/**
	 * Copied once at class initialisation; when false, every method skips logging entirely.
	 */
	private static final boolean isDebug = Constant.IS_DEBUG;

	public static void v(String TAG, String msg) {
		// The tag is also prepended to the message, so it appears twice in each log line.
		if (isDebug)
			Log.v(TAG, TAG + "----" + msg);
	}
	public static void d(String TAG, String msg) {
		if (isDebug)
			Log.d(TAG, TAG + "----" + msg);
	}

	public static void i(String TAG, String msg) {
		if (isDebug)
			Log.i(TAG, TAG + "----" + msg);
	}

	public static void e(String TAG, String msg) {
		if (isDebug)
			Log.e(TAG, TAG + "----" + msg);
	}

	public static void w(String TAG, String msg) {
		if (isDebug)
			Log.w(TAG, TAG + "----" + msg);
	}

}
