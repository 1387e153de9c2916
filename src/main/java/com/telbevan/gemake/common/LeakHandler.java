/*
 * Subclasses put their message logic in handlerMessage. handleMessage calls it only when the
 * weakly held activity still exists and has not been destroyed.
 */
package com.telbevan.gemake.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，弱引用页面，页面还在时才处理消息，避免内存泄漏
 */
public abstract class LeakHandler extends Handler {
    private final WeakReference<Activity> mActivity;

    public LeakHandler(Activity activity) {
        // Bound to the main looper whatever thread constructs it, so handlerMessage always runs on
        // the UI thread.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity != null && !activity.isDestroyed()) {
            handlerMessage(msg);
        }
    }

    public abstract void handlerMessage(Message msg);
}
