/*
 * A Volley request that sends a preformatted string as its body and parses the reply into a
 * JSONObject. BaseRequest receives the method, URL and error listener, while this class keeps the
 * success listener and the body text. Volley calls parseNetworkResponse on its network thread and,
 * on success, passes the parsed object to deliverResponse.
 */
package com.telbevan.telbevan.request.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends BaseRequest<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private String mParams;

    /**
     * Lets the caller choose the HTTP method; the four-argument constructor below always uses
     * POST.
     */
    public JsonPostRequest(int method, String url, String params, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    public JsonPostRequest(String url, String params, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected String getBodyParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // Decodes the bytes with the charset named in the response headers, and falls back to
            // Volley's default when the headers name none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

}
