/*
 * Thin wrappers over private SharedPreferences. The boolean pair always uses the file named by
 * Constant.SharePerference, while the string pair takes the file name from the caller.
 */
package com.telbevan.gemake.utils;

import android.content.Context;

import com.telbevan.gemake.common.Constant;

/**
 * SharedPreferences读写
 */
public class SharePreferenceUtils {

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A read
        // that follows sees the new value, but the caller gets no success result.
        context.getSharedPreferences(Constant.SharePerference, Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(Constant.SharePerference, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
