/*
 * Posts a JSON string body through the application's shared Volley queue and passes the outcome to
 * a ResponseCallback. Each request carries a tag, so cancelHttpRequest can drop the ones still
 * pending under that tag.
 */
package com.telbevan.telbevan.request.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telbevan.telbevan.common.BaseApplication;
import com.telbevan.telbevan.utils.Lg;

import org.json.JSONObject;

public class HttpRequestHelper {
    private static final String TAG = "Http";

    public static void sendHttpRequest(String url, String params, String tag, ResponseCallback callback) {
        Lg.d(TAG, "params=" + params);
        BaseApplication.getInstance().addToRequestQueue(new JsonPostRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // With a null callback the response is discarded unlogged; otherwise logging runs
                // after the callback returns.
                if (callback != null) {
                    callback.receiveSuccess(result);
                    if (result != null)
                        Lg.i(TAG, "result=" + result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error != null)
                        Lg.w(TAG, "error=" + error.getLocalizedMessage());
                    callback.receiveFailed(error.getLocalizedMessage());
                }
            }
        }), tag);
    }

    /**
     * Tags the request with an empty string, so every request sent through this overload shares
     * one tag.
     */
    public static void sendHttpRequest(String url, String params, ResponseCallback callback) {
        sendHttpRequest(url, params, "", callback);
    }

    public static void cancelHttpRequest(String tag) {
        BaseApplication.getInstance().cancelPendingRequests(tag);
    }

}
