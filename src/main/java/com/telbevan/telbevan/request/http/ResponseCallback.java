/*
 * The outcome of an HttpRequestHelper call: parsed JSON or error text.
 */
package com.telbevan.telbevan.request.http;

import org.json.JSONObject;

public interface ResponseCallback {

    public void receiveSuccess(JSONObject result);

    public void receiveFailed(String error);
}
