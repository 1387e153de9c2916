/*
 * Receives a message type code together with its JSON body.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

public interface ILocalMessage {
    void onReceiveMsg(int type, JSONObject response);
}
