/*
 * Keeps one app-wide record, created lazily, of the activities passed to addActivity.
 */
package com.telbevan.gemake.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 记录打开过的页面
 */
public class ActivityManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityManager mActivityManager;
    /**
     * Weak references let a recorded activity be garbage-collected once nothing else holds it.
     */
    private final LinkedList<WeakReference<Activity>> mActivities = new LinkedList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (mActivityManager == null) {
            synchronized (ActivityManager.class) {
                if (mActivityManager == null) {
                    mActivityManager = new ActivityManager();
                }
            }
        }
        return mActivityManager;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }
}
