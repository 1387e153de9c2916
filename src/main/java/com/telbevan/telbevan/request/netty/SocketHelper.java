/*
 * The entry point the app uses for the socket. It pairs the Client and SocketHandler singletons,
 * starts connects on a background thread, and passes sends, release and listener registration to
 * SocketHandler. Host and port are saved in Session before each connect, so the automatic
 * reconnect and restartConnnect can reuse them.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.request.netty.base.IMessage;
import com.telbevan.telbevan.utils.Lg;

public class SocketHelper {
    private final static String TAG = "Socket";

    private static volatile SocketHelper mClientHelper;

    private static Client mClient;

    private static SocketHandler mSocketHandler;


    private SocketHelper() {
    }

    public static SocketHelper getInstance() {
        if (mClientHelper == null) {
            synchronized (SocketHelper.class) {
                if (mClientHelper == null) {
                    mClientHelper = new SocketHelper();
                    mClient = Client.getInstance();
                    mSocketHandler = SocketHandler.getIanstance();
                }
            }
        }
        return mClientHelper;
    }

    public void connect(final String hostName, final int port) {
        // Client.connect blocks until the socket is up, so it runs off the caller's thread; a
        // failure only clears Session's local flag.
        new Thread() {
            public void run() {
                Session.getInstance().setHost(hostName);
                Session.getInstance().setPort(port);
                try {
                    if (!mClient.isConnected()) {
                        mClient.connect(hostName, port, mSocketHandler);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Session.getInstance().setLocal(false);
                }
            }
        }.start();
    }

    public void sendMsg(String object, IMessage mIMessage) {
        if (object != null)
            Lg.i(TAG, "params=" + object);
        // SocketHandler discards the message if the channel is closed or the text is empty.
        mSocketHandler.sendMsg(object, mIMessage);
    }

    public boolean isConnnected() {
        return mClient.isConnected();
    }

    public void releaseConnect() {
        mSocketHandler.releaseSocket();
    }

    /**
     * The release runs at once on the calling thread, while the new connect starts on a background
     * thread; Client clears isRelease again when it builds the new bootstrap.
     */
    public void restartConnnect() {
        releaseConnect();
        connect(Session.getInstance().getHost(), Session.getInstance().getPort());
    }

    public void registerListener(ILocalMessage mIMessage) {
        mSocketHandler.setIMessage(mIMessage);
    }

    public void unregisterListener() {
        mSocketHandler.removeIMessage();
    }


}
