/*
 * Enum singleton whose single method writes the given value into the shared Constant.IS_DEBUG
 * flag.
 */
package com.telbevan.telbevan.helper;

import com.telbevan.telbevan.common.Constant;

public enum LogcatUtils {

    mInstance;

    /**
     * 显示调试日志
     */
    public void showDebugLogcat(boolean isShow) {
        Constant.IS_DEBUG = isShow;
    }
}
