/*
 * Builds the payloads sent to the remote server. Each method fixes an app_cmd code and adds the
 * caller's values. getRemoteServerIp returns an ordered map and turns its list into a JSONArray.
 * The other methods return finished JSON text built with MyJSONObject, which callers can hand
 * straight to a send call.
 */
package com.telbevan.telbevan.request;

import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class ParamsHelper {
    public static LinkedHashMap<String, Object> getRemoteServerIp(LinkedList<String> list) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("app_cmd", "101");
        // A null or empty list leaves out the list key, so the map then holds only app_cmd.
        if (list != null && list.size() > 0) {
            JSONArray array = new JSONArray(list);
            map.put("list", array);
        }
        return map;
    }

    public static String getRemoteIsOnline(String uuid, String key) {
        MyJSONObject mJsonObject = new MyJSONObject();
        try {
            mJsonObject.put("app_cmd", "61");
            mJsonObject.put("imei", uuid);
            mJsonObject.put("DevKey", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    public static String getUpdateVersionInfo(String uuid) {
        MyJSONObject mJsonObject = new MyJSONObject();
        try {
            mJsonObject.put("app_cmd", "10");
            mJsonObject.put("imei", uuid);
            mJsonObject.put("SubDev","00");
        } catch (JSONException e) {
        }
        return mJsonObject.toString();
    }

    public static String sendUpdateCommand(String uuid) {
        MyJSONObject mJsonObject = new MyJSONObject();
        try {
            mJsonObject.put("app_cmd", "24");
            mJsonObject.put("imei", uuid);
        } catch (JSONException e) {
        }
        return mJsonObject.toString();
    }
}
