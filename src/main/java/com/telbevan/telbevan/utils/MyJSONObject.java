/*
 * JSONObject subclass whose two constructors only pass either nothing or a map on to JSONObject.
 */
package com.telbevan.telbevan.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求参数用的JSONObject，参数按放入的顺序输出
 */
public class MyJSONObject extends JSONObject {

    public MyJSONObject() {
        super();
    }

    public MyJSONObject(Map<String, Object> map) {
        super(map);
    }
}
