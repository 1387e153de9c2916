/*
 * Process-wide holder, created lazily on the first getInstance call, for the host and port of the
 * socket peer and a flag telling whether communication is local. The volatile instance field,
 * together with a second null check inside the lock, makes concurrent first calls share one
 * instance.
 */
package com.telbevan.telbevan.request.netty;

/**
 * 本地socket的会话信息：设备地址、端口，以及当前是否通过局域网通信
 */
public class Session {
    private static volatile Session mSession;
    private String mHost;
    private int mPort;
    private volatile boolean isLocal;

    private Session() {
    }

    public static Session getInstance() {
        if (mSession == null) {
            synchronized (Session.class) {
                if (mSession == null) {
                    mSession = new Session();
                }
            }
        }
        return mSession;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
