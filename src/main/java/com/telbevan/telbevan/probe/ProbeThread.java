/*
 * Broadcasts a timestamped probe message over UDP at a fixed interval and runs a
 * ProbeReceiveThread on the same socket to collect replies. The constructor binds the socket,
 * runToDo starts the receiver before the first send, and stopThread closes the socket to end both.
 * Repeated send failures are reported to the listener.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ProbeException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * 探测信号的发送广播信号
 *
 */

public class ProbeThread extends BaseThread {

    private int mCount = 0;
    private String broadcastIp;
    private volatile DatagramSocket mSocket;
    private ProbeListener mProbeCallback;
    private ProbeReceiveThread mProbeReceiveThread;

    public ProbeThread(String broadcastIp, ProbeListener mProbeCallback) {
        this.mProbeCallback = mProbeCallback;
        this.broadcastIp = broadcastIp;
        try {
            // If binding fails, the listener is told and mSocket stays null. The receiver is still
            // built with that null socket, and the send loop skips sending.
            mSocket = new DatagramSocket(Constant.PROBE_PORT);
        } catch (SocketException e) {
            if (mProbeCallback != null) {
                mProbeCallback.onFailed(e);
            }
        }
        mProbeReceiveThread = new ProbeReceiveThread(mSocket, mProbeCallback);
    }

    @Override
    public void stopThread() {
        super.stopThread();
        if (mSocket != null) {
            // Closing unblocks the receiver's pending receive, and nulling the field stops further
            // sends.
            mSocket.close();
            mSocket = null;
        }
        mProbeReceiveThread.stopThread();
    }

    @Override
    public void runToDo() throws InterruptedException {
        mCount = 0;
        Calendar c;
        String strTime;
        mProbeReceiveThread.start();
        while (true) {
            sleep(1);
            c = Calendar.getInstance();
            // Builds year-month-day-hour-minute-second-weekday with two-digit fields. MONTH is
            // 0-based, so 1 is added, and DAY_OF_WEEK - 1 maps Sunday to 0 and Saturday to 6.
            strTime = c.get(Calendar.YEAR) + "-" + String.format("%1$02d", (c.get(Calendar.MONTH) + 1)) + "-" + String
                    .format("%1$02d", c.get(Calendar.DAY_OF_MONTH)) + "-" + String.format("%1$02d", c.get(Calendar
                    .HOUR_OF_DAY)) + "-" + String.format("%1$02d", c.get(Calendar.MINUTE)) + "-" + String.format
                    ("%1$02d", c.get(Calendar.SECOND)) + "-" + (c.get(Calendar.DAY_OF_WEEK) - 1);
            String str = Constant.PROBE_TAG + strTime;
            try {
                InetAddress ia = InetAddress.getByName(broadcastIp);
                String strSd;
                //下面是发送数据包
                strSd = new String(str.getBytes(), "utf-8");
                // The packet length is the character count, which matches the byte count only
                // while the message is ASCII.
                DatagramPacket sendPacket = new DatagramPacket(strSd.getBytes(), strSd.length(), ia, Constant.PROBE_PORT);
                if (mSocket != null && !mSocket.isClosed()) {
                    mSocket.send(sendPacket);
                }
            } catch (UnknownHostException e) {
                catchException();
            } catch (IOException e) {
                catchException();
            }
            sleep(Constant.LOCAL_PROBE_TIME);
        }
    }

    /**
     * Every third failed send reports a ProbeException and restarts the count, which runToDo also
     * sets to 0 at start.
     */
    private void catchException() {
        mCount++;
        if (mCount >= 3) {
            mCount = 0;
            if (mProbeCallback != null) {
                mProbeCallback.onFailed(new ProbeException());
            }
        }
    }
}
