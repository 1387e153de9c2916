/*
 * Routes a device request either over a local socket connection or over HTTP to a server address,
 * and reports the outcome to a ResponseCallBack. A lazily created singleton wraps one shared
 * SocketHelper. createSocket, releaseSocket and restartSocket manage the socket connection.
 * requestData picks the local path only when Session reports a local connection whose host equals
 * the device's ip; otherwise it uses the device's serverIp. Both paths hand back either a message
 * type plus a JSONObject, or an exception.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;
import com.telbevan.telbevan.request.netty.Session;
import com.telbevan.telbevan.request.netty.SocketHelper;
import com.telbevan.telbevan.request.netty.base.IMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * Obtained once when the class loads and shared by every method, so connect, release, send and
     * listener registration all act on the same socket helper.
     */
    private static volatile SocketHelper mSocketHelper = SocketHelper.getInstance();
    private static volatile RequestHelper mRequestHelper;
    private RequestHelper(){}

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static RequestHelper getInstance(){
        if (mRequestHelper==null){
            synchronized (RequestHelper.class){
                if (mRequestHelper==null){
                    mRequestHelper = new RequestHelper();
                }
            }
        }
        return mRequestHelper;
    }

    /**
     * Check local net connect state;
     * @return true if local net is connected;
     */
    public boolean isLocalConnected(){
        return Session.getInstance().isLocal();
    }

    /**
     * create socket
     * @param ip ip
     */
    public void createSocket(String ip){
        // A null or empty ip does nothing and reports nothing to anyone.
        if (!TextUtils.isEmpty(ip)){
            if (isLocalConnected()){
                // If already connected to this ip, it returns so the connection is not rebuilt. A
                // connection to a different host is released first: connected to host A, calling
                // createSocket(B) releases A and then connects to B on the fixed local port.
                if (TextUtils.equals(ip, Session.getInstance().getHost())){
                    return;
                }
                releaseSocket();
            }
            mSocketHelper.connect(ip, Constant.LOCAL_COMMUNICATION_PORT);
        }
    }

    public void releaseSocket(){
        mSocketHelper.releaseConnect();
    }

    public void restartSocket(){
        // Reconnects to the host that Session still holds, and only when there is no local
        // connection now, so calling it while connected does nothing.
        if (!isLocalConnected()){
            mSocketHelper.connect(Session.getInstance().getHost(), Constant.LOCAL_COMMUNICATION_PORT);
        }
    }

    public void registerListener(ILocalMessage localMessage){
        mSocketHelper.registerListener(localMessage);
    }

    public void unRegisterListener(){
        mSocketHelper.unregisterListener();
    }


    public void requestData(DeviceItemBean deviceItemBean, String params, ResponseCallBack responseCallBack){
        if (deviceItemBean==null){
            if (responseCallBack!=null){
                responseCallBack.onFailed(new Exception("either ip or serverIp can not be null"));
            }
        }else {
            if (isLocalConnected() && TextUtils.equals(deviceItemBean.getIp(), Session.getInstance().getHost())){
                requestLocalData(deviceItemBean.getIp(), params, responseCallBack);
            }else {
                requestRemoteData(deviceItemBean.getServerIp(), params, responseCallBack);
            }
        }
    }

    public void requestRemoteData(String url, String params, final ResponseCallBack responseCallBack){
        if (TextUtils.isEmpty(url)){
            if (responseCallBack!=null){
                responseCallBack.onFailed(new Exception("Url is empty"));
            }
        }else {
            // The server reply must hold an integer "wifi_cmd", which becomes the type passed to
            // onSuccess. A null reply, or a missing or non-integer "wifi_cmd", is sent to onFailed
            // instead.
            HttpRequestHelper.sendHttpRequest(url, params, new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject response) {
                    if (response==null){
                        if (responseCallBack!=null){
                            responseCallBack.onFailed(new Exception("response is null"));
                        }
                    }else {
                        try {
                            int type = response.getInt("wifi_cmd");
                            if (responseCallBack!=null){
                                responseCallBack.onSuccess(type, response);
                            }
                        } catch (JSONException e) {
                            if (responseCallBack!=null){
                                responseCallBack.onFailed(e);
                            }
                        }
                    }
                }

                @Override
                public void receiveFailed(String msg) {
                    if (responseCallBack!=null){
                        responseCallBack.onFailed(new Exception(msg));
                    }
                }
            });
        }
    }

    public void requestLocalData(String ip, final String params, final ResponseCallBack responseCallBack){
        // Repeats the routing test from requestData because this method is public and can be
        // called directly without an open socket to that ip.
        if (!isLocalConnected() || !TextUtils.equals(ip, Session.getInstance().getHost())){
            if (responseCallBack!=null){
                responseCallBack.onFailed(new Exception("please make sure socket is created"));
            }
        }else {
            // Each local request runs sendMsg on its own new thread, so the caller's thread is not
            // blocked; the callback may arrive on a thread other than the caller's.
            new Thread(){
                @Override
                public void run() {
                    mSocketHelper.sendMsg(params, new IMessage() {
                        @Override
                        public void receiveMsg(int type, String data) {
                            if (responseCallBack!=null){
                                try {
                                    // The socket data must parse as a JSON object; malformed data
                                    // is reported through onFailed. Nothing is parsed when there
                                    // is no callback.
                                    responseCallBack.onSuccess(type, new JSONObject(data));
                                } catch (JSONException e) {
                                    responseCallBack.onFailed(e);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Exception ex) {
                            if (responseCallBack!=null){
                                responseCallBack.onFailed(ex);
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
