/*
 * Listens on the socket it shares with ProbeThread for device replies. Each well-formed reply
 * becomes a DeviceItemBean that is passed to onSuccess. Messages holding the probe tag, such as
 * ProbeThread's own broadcasts coming back, are skipped. onFailed fires on every receive error and
 * after each 6 seconds without an accepted reply, and the loop keeps running after either.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ProbeException;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 接收探测信号线程
 *
 */

public class ProbeReceiveThread extends BaseThread {
    private static final String TAG = "ProbeReceive";
    private volatile DatagramSocket mSocket;
    private ProbeListener mProbeCallback;

    public ProbeReceiveThread(DatagramSocket mSocket, ProbeListener mProbeCallback) {
        this.mProbeCallback = mProbeCallback;
        this.mSocket = mSocket;
    }

    @Override
    public void runToDo() throws InterruptedException {
        // One buffer and one packet are reused for every receive. A reply of exactly 1024 bytes
        // fills the buffer and is dropped by the filter below.
        byte[] buff = new byte[1024];
        DatagramPacket recvPacket = new DatagramPacket(buff, buff.length);
        long receiveTime = System.currentTimeMillis();
        while (true) {
            sleep(1);
            try {
                if (mSocket != null) {
                    // Receive runs under the socket lock and is skipped once the socket is closed.
                    // Closing it from ProbeThread.stopThread makes a blocked receive throw into
                    // the IOException handler.
                    synchronized (mSocket) {
                        if (mSocket != null && !mSocket.isClosed()) {
                            mSocket.receive(recvPacket);
                        }
                    }
                }
                if (recvPacket.getLength() > 0) {
                    String msgStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
                    if (!TextUtils.isEmpty(msgStr) && msgStr.indexOf(Constant.PROBE_TAG) < 0 && msgStr.length() >= 9 && msgStr
                            .length() != 1024) {
                        Lg.i(TAG, "---probe---->" + msgStr);
                        receiveTime = System.currentTimeMillis();
                        //deviceID#key#mcutype#version#mcuversion#data
                        String ip = recvPacket.getAddress().toString().substring(1);
                        String[] datas = msgStr.split("#");
                        // Only exactly six '#'-separated fields make a device, so a#b#c#d#e#f maps
                        // to deviceId a through data f. split drops trailing empty fields, so a
                        // reply ending in '#' is ignored.
                        if (mProbeCallback != null && datas.length == 6) {
                            DeviceItemBean deviceItemBean = new DeviceItemBean.DeivceItemBuilder()//
                                    .ip(ip)//
                                    .deviceId(datas[0])//
                                    .key(datas[1])//
                                    .mcutypeName(datas[2])//
                                    .version(datas[3])//
                                    .mcuVersion(datas[4])//
                                    .data(datas[5])//
                                    .build();
                            Lg.i(TAG, deviceItemBean.toString());
                            mProbeCallback.onSuccess(deviceItemBean);//通过回调接口更新数据
                        }
                    }
                }
                // Any reply that passes the filter resets receiveTime, so this fires only after
                // 6000 ms of silence and then restarts the timer.
                if ((System.currentTimeMillis() - receiveTime) > 6000) {
                    receiveTime = System.currentTimeMillis();
                    if (mProbeCallback != null) {
                        mProbeCallback.onFailed(new ProbeException());
                    }
                }
            } catch (IOException e) {
                if (mProbeCallback != null) {
                    mProbeCallback.onFailed(e);
                }
            }
        }
    }
}
