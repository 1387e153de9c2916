/*
 * Receives a reply's type code and JSON body, or the failure exception.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

public interface ResponseCallBack {
    void onSuccess(int type, JSONObject response);
    void onFailed(Exception e);
}
