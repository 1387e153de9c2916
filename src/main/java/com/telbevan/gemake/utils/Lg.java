/*
 * Debug logging wrappers around android.util.Log; isDebug is a constant true, so every call logs.
 */
package com.telbevan.gemake.utils;

import android.util.Log;

/**
 * This is a log tool class.
 * 
 * 
 */
public class Lg {

	private static final boolean isDebug = true;

	/**
	 * The tag is repeated in the text, so v("Presenter", "x") logs "Presenter----x".
	 */
	public static void v(String TAG, String msg) {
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

}
