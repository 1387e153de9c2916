/*
 * Stops the CountDownTimerHelper countdown when the system closes its dialogs because the Home key
 * was pressed.
 */
package com.telbevan.gemake.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 监听Home键，按下时停止无操作计时
 */
public class HomePressReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals is null-safe, so an intent with no action or no reason extra just fails
        // the test. Any other reason is ignored.
        if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())
                && TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            CountDownTimerHelper.getInstance().stopCountDown();
        }
    }
}
