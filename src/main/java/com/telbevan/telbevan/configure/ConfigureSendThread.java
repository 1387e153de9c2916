/*
 * Broadcasts Wi-Fi setup data as a stream of UDP datagrams, where each packet's payload length
 * carries a value and the payload bytes themselves do not. The constructor takes the list of
 * lengths. runToDo turns each value into one packet for the configured broadcast address and port,
 * then resends the whole set in an endless cycle. A countdown timer started in runToDo calls
 * stopThread when the configure timeout runs out. stopThread cancels the timer and closes the
 * socket, so the guarded sends in the loop no longer reach the network.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;

public class ConfigureSendThread extends BaseThread {

    private final static String TAG = "ConfigureSendThread";
    /**
     * Held as passed to the constructor; each value becomes the payload length of one datagram, in
     * list order.
     */
    private ArrayList<Integer> dataBuffer;
    private InetAddress inetAddress;
    private MulticastSocket mMulticastSocket;

    public ConfigureSendThread(ArrayList<Integer> dataBufferPara) {
        dataBuffer = dataBufferPara;
    }

    /**
     * Fires once after Constant.CONFIGURE_TIME_OUT milliseconds; the 5000 ms tick interval has no
     * visible effect because onTick is empty.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            stopThread();
        }
    };


    @Override
    public void stopThread() {

        super.stopThread();

        // Cancelling keeps onFinish from calling stopThread again later when the thread was
        // already stopped by hand.
        mCountDownTimer.cancel();

        // The socket is only created inside runToDo, so a stop that comes before that point has
        // nothing to close.
        if (mMulticastSocket != null) {
            mMulticastSocket.close();
        }

        Log.i("configure1", "count=" + Constant.COUNT + "---------send--------stop----->");
    }

    /**
     * Builds one datagram per value, in order: a value n gives a payload of n '1' characters,
     * which is n bytes in UTF-8, so a value of 597 yields a 597-byte packet. A null or empty list
     * yields an empty packet list.
     */
    private LinkedList<DatagramPacket> getPacketList(ArrayList<Integer> dataBuffer, InetAddress inetAddress) {
        LinkedList<DatagramPacket> alist = new LinkedList<>();

        DatagramPacket dataPacket = null;
        byte[] buffer = null;

        int size = 0;

        ArrayList<String> num = new ArrayList<>();

        if (dataBuffer != null && dataBuffer.size() > 0) {
            int listsize = dataBuffer.size();
            int sendNum = 0;
            for (sendNum = 0; sendNum < listsize; sendNum++) {
                StringBuffer numBuff = new StringBuffer();
                // Each packet's payload length encodes one value: a run of '1' characters
                int count = 0;
                while (count < dataBuffer.get(sendNum)) {
                    if (1 < dataBuffer.get(sendNum)) {
                        numBuff.append("1");
                        count++;
                    }
                }
                num.add(numBuff.toString());
            }
        }
        size = num.size();
        for (int i = 0; i < size; i++) {
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                buffer = num.get(i).getBytes("utf-8");
                dataPacket = new DatagramPacket(buffer, buffer.length, inetAddress, Constant.SMART_CONFIG_PORT);
                alist.add(dataPacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return alist;
    }

    @Override
    public void runToDo() throws InterruptedException {

        Lg.d(TAG, "---------send-----1----");

        Log.i("configure1", "count=" + Constant.COUNT + "---------send----1----start----->");


        if (dataBuffer == null || dataBuffer.size() < 0) {
            return;
        }

        Log.i("configure1", "count=" + Constant.COUNT + "---------send----2----start----->");


        // Starting the timer only after the data check means the timeout bounds only a run that
        // actually goes on to send.
        mCountDownTimer.start();


        try {
            inetAddress = InetAddress.getByName(Constant.BIND_BROADCAST_IP);
            if (mMulticastSocket == null) {
                mMulticastSocket = new MulticastSocket(null);
                mMulticastSocket.setReuseAddress(true);
                mMulticastSocket.close();
                mMulticastSocket = new MulticastSocket();
                mMulticastSocket.setTimeToLive(1); //1跳(路由器)
                mMulticastSocket.joinGroup(inetAddress);
            }

            // Packets are built once and reused in every round, since their payloads never change
            // between rounds.
            LinkedList<DatagramPacket> alist = getPacketList(dataBuffer, inetAddress);
            DatagramPacket dataPacket;

            int size = alist.size();

            Lg.e("Configure", "-------包的数量----->" + size);

            int count_test = 0;

            while (true) {

                // Each round pauses 300 ms and then sends all packets about 1 ms apart; with 40
                // packets, one round takes roughly 340 ms plus send time.
                sleep(300);// 先睡眠，再发

                for (int i = 0; i < size; i++) {
                    dataPacket = alist.get(i);

                    // Once stopThread has closed the socket, this check skips the send instead of
                    // letting it throw.
                    if (mMulticastSocket != null && !mMulticastSocket.isClosed()) {
                        mMulticastSocket.send(dataPacket);
                    }
                    sleep(1);

                }
                count_test = count_test + 1;
                Lg.i("configure2", "-------发送一套数据----->" + count_test);
            }

        } catch (SocketException e) {
            ;
        } catch (IOException e) {
            ;
        }
    }

}
