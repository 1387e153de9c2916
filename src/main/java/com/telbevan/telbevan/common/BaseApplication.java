/*
 * Application subclass that publishes itself in a static field from onCreate and creates one
 * Volley RequestQueue on first use. Requests are tagged when they are added, so that every pending
 * request with the same tag can be cancelled together.
 */
package com.telbevan.telbevan.common;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用基类：保存实例，持有唯一的Volley请求队列
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized BaseApplication getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created lazily under the instance lock, so concurrent first calls still make a
            // single queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever added there is no queue and nothing to cancel, and no queue is
        // created here.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
