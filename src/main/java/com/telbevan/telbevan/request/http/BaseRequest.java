/*
 * Volley request base whose body is text produced by the subclass through getBodyParams and sent
 * as UTF-8 bytes. The content type and two headers come from Constant. Caching is turned off in
 * the constructor, and the HTTP method and error listener come from the subclass.
 */
package com.telbevan.telbevan.request.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.telbevan.telbevan.common.Constant;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST请求基类：请求体为子类给出的json文本
 */
public abstract class BaseRequest<T> extends Request<T> {

    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        // 每次请求都要得到设备当前的回复，不使用缓存
        setShouldCache(false);
    }

    /**
     * 请求体的json文本
     */
    protected abstract String getBodyParams() throws AuthFailureError;

    @Override
    public String getBodyContentType() {
        return Constant.HTTP_CONTENTTYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", Constant.HTTP_ENCODE);
        headers.put("User-Agent", Constant.HTTP_USERAGENT);
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = getBodyParams();
        // Null params give a null body; the text is always encoded as UTF-8, whatever
        // Constant.HTTP_ENCODE names.
        return params == null ? null : params.getBytes(StandardCharsets.UTF_8);
    }
}
