/*
 * Drives request-reply traffic over the socket. At most one outgoing message waits in the queue,
 * and it is sent only while no reply is pending. Each send starts a two-second reply timer. A
 * reply cancels the timer, goes to the sender's IMessage and the registered ILocalMessage, and
 * lets the queued message go out. Three timeouts in a row release the socket. A lost connection
 * schedules a reconnect after two seconds unless the socket was released. A heartbeat goes out
 * after fifteen seconds with no send.
 */
package com.telbevan.telbevan.request.netty;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.request.netty.base.IChannel;
import com.telbevan.telbevan.request.netty.base.IHandler;
import com.telbevan.telbevan.request.netty.base.IMessage;
import com.telbevan.telbevan.request.netty.msg.BaseMsg;
import com.telbevan.telbevan.request.netty.msg.HeartMsg;
import com.telbevan.telbevan.request.netty.msg.MsgBean;
import com.telbevan.telbevan.request.netty.msg.ReceiveMsg;
import com.telbevan.telbevan.utils.Lg;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocketHandler implements IHandler {
    private static final String TAG = "Socket";
    private IChannel mChannel;
    private IMessage mIMessage;
    private ILocalMessage mILocalMessage;
    /**
     * Keyed by message text, so the same text queued twice keeps one entry; sendMsg clears any
     * other entry first, so only the newest message waits.
     */
    private final static LinkedHashMap<String, MsgBean> mMessageMap = new LinkedHashMap<>(); // 用于存放要发送的数据
    /**
     * Created when the class loads, so posted runnables run on the looper of that thread.
     */
    private static Handler mHandler = new Handler();
    private static volatile SocketHandler mSocketHandler;
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Client.connect blocks on sync(), so the reconnect runs on its own thread instead of
            // the handler's looper.
            new Thread() {
                public void run() {
                    if (!Client.getInstance().isConnected()) {
                        try {
                            Client.getInstance().connect(Session.getInstance().getHost(),
                                    Session.getInstance().getPort(), SocketHandler.this);
                            Session.getInstance().setLocal(true);

                        } catch (Exception e) {
                            // On failure this attempt ends here, and any queued message is
                            // dropped.
                            Session.getInstance().setLocal(false);
                            mMessageMap.clear();
                            Lg.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }.start();
        }
    };
    /**
     * Runs for two seconds with one-second ticks; the ticks only keep isStartTimer raised, and
     * onFinish does the timeout work.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            isStartTimer = true;
        }

        @Override
        public void onFinish() {
            // mIMessage comes from the last MsgBean sent; heartbeats are queued with a null
            // IMessage.
            if (mIMessage != null) {
                mIMessage.onFailed(new Exception("No information was received within 2 seconds"));
            }
            isStartTimer = false;
            // no reply received, send the next cached message
            sendCacheMessage();
            // Each reply resets countNum. Example: timeout, timeout, reply, timeout leaves
            // countNum at 1.
            countNum++;
            // after three timeouts in a row, release the socket
            if (countNum == 3) {
                countNum = 0;
                releaseSocket();
            }

        }
    };
    private volatile boolean isStartTimer = false;
    private int countNum = 0;

    private SocketHandler() {
    }

    public static SocketHandler getIanstance() {
        if (mSocketHandler == null) {
            synchronized (SocketHandler.class) {
                if (mSocketHandler == null) {
                    mSocketHandler = new SocketHandler();
                }
            }
        }
        return mSocketHandler;
    }

    @Override
    public void connect(IChannel iChannel) throws Exception {
        mChannel = iChannel;
        mHandler.removeCallbacks(mHeartRunnable);
        mHandler.postDelayed(mHeartRunnable, heart_time);
    }

    @Override
    public void disConnect() throws Exception {
        mHandler.removeCallbacks(mHeartRunnable);
        mMessageMap.clear();
        mHandler.removeCallbacks(mRunnable);
        if (!Client.getInstance().isRelease()) {
            mHandler.postDelayed(mRunnable, 2000);
        }

    }

    @Override
    public void exception(IChannel iChannel, Throwable cause) throws Exception {
        mHandler.removeCallbacks(mHeartRunnable);

    }

    @Override
    public void receiveMsg(IChannel iChannel, Object msg) throws Exception {
        mCountDownTimer.cancel();
        isStartTimer = false;
        countNum = 0;
        if (mIMessage != null) {
            if (msg != null) {
                BaseMsg mBaseMsg = ((BaseMsg) msg);
                if (mBaseMsg instanceof ReceiveMsg) {
                    mIMessage.receiveMsg(mBaseMsg.getUid(), mBaseMsg.getMsgBody());
                }
                Lg.i(TAG, "result=" + mBaseMsg.getMsgBody());
            }
        }
        sendCacheMessage();
        if (mILocalMessage != null) {
            if (msg != null) {
                BaseMsg mBaseMsg = ((BaseMsg) msg);
                if (mBaseMsg instanceof ReceiveMsg) {
                    mILocalMessage.onReceiveMsg(mBaseMsg.getUid(), new JSONObject(mBaseMsg.getMsgBody()));
                }
            }
        }
    }

    /**
     * send message
     */
    public synchronized void sendMsg(String msg, IMessage iMessage) {
        // While disconnected, or when the text is empty, the message is discarded and nothing is
        // kept for later.
        if (mChannel == null || !mChannel.isOpen() || TextUtils.isEmpty(msg)) {
            return;
        }
        synchronized (mMessageMap) {
            if (!mMessageMap.containsKey(msg)) {
                if (mMessageMap.size() > 0) {
                    mMessageMap.clear();
                }
                MsgBean mMsgBean = new MsgBean(msg, iMessage);
                mMessageMap.put(msg, mMsgBean);
            }
        }

        // send cache message
        sendCacheMessage();

    }

    /**
     * send message on cache
     */
    private synchronized void sendCacheMessage() {
        if (mMessageMap.size() == 0) {
            return;
        }

        // Get the last message waiting to be sent
        MsgBean msgbean = getLastMsgBean(mMessageMap);
        // While a reply is pending the message stays queued; receiveMsg or the timer's onFinish
        // sends it later.
        if (!isStartTimer) {
            mIMessage = msgbean.getImessage();
            mChannel.sendMsg(msgbean.getMsg());
            isStartTimer = true;
            mCountDownTimer.start();
            Log.d(TAG, "---sendLocal---" + msgbean.getMsg());
            mMessageMap.remove(msgbean.getMsg());
            // Recording the send time and rearming the heartbeat means a heartbeat only goes out
            // after 15 idle seconds.
            lastSendTime = SystemClock.elapsedRealtime();
            mHandler.removeCallbacks(mHeartRunnable);
            mHandler.postDelayed(mHeartRunnable, heart_time);
        }

    }

    /**
     * get the last entry of the map
     *
     * @param map map data
     * @return last data
     */
    private synchronized MsgBean getLastMsgBean(LinkedHashMap<String, MsgBean> map) {
        // Walks the whole map to reach the newest entry; under sendMsg's one-entry rule that entry
        // is the only one.
        MsgBean mMsgBean = null;
        if (map == null || map.size() == 0) {
            return null;
        }
        Iterator<Map.Entry<String, MsgBean>> iterator = map.entrySet().iterator();
        Map.Entry<String, MsgBean> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            mMsgBean = entry.getValue();
        }
        return mMsgBean;
    }

    /**
     * 在通信中止后，释放资源
     */
    public synchronized void releaseSocket() {
        // Releasing Client first raises isRelease before its channel closes, so the disconnect
        // callback posts no new reconnect; removing mRunnable also cancels one already posted.
        Client.getInstance().releaseConnected();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mHeartRunnable);
        mMessageMap.clear();
    }

    private HeartRunnable mHeartRunnable = new HeartRunnable();
    private long heart_time = 15000;
    private long lastSendTime = 0;

    private class HeartRunnable implements Runnable {
        @Override
        public void run() {
            // Example: a send at 10s reschedules the check for 25s. The check at 25s finds 15s
            // elapsed and queues a heartbeat, and sending that heartbeat arms the next check.
            if (SystemClock.elapsedRealtime() - lastSendTime >= heart_time) {
                sendMsg(new HeartMsg().getMsgBody(), null);
            }else{
                mHandler.postDelayed(this, heart_time);
            }
        }
    };


    /**
     * Only one local listener is kept; a new registration replaces the previous one.
     */
    public void setIMessage(ILocalMessage iLocalMessage) {
        mILocalMessage = iLocalMessage;
    }

    public void removeIMessage() {
        mILocalMessage = null;
    }

}
