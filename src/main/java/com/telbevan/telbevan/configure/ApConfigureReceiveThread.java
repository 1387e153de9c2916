/*
 * Waits on a UDP socket bound to the configuration port for a device's reply, turns a matching
 * reply into a DeviceItemBean for the listener, then acknowledges it. A 100-second CountDownTimer
 * runs alongside; if it finishes first, it reports a ConfigureException and stops the thread,
 * whose closed socket makes the blocked receive throw. The reply, socket-error and exception paths
 * all cancel that timer.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ApConfigureReceiveThread extends BaseThread {
	private static final String TAG = ApConfigureReceiveThread.class
			.getSimpleName();

	/**
	 * Reused for every packet; a datagram longer than 1024 bytes is truncated to the buffer.
	 */
	private byte[] buffer = new byte[1024];
	private String result = null;
	private String adress = null;

	private DatagramSocket upsocket = null;
	private DatagramPacket packet = null;

	private ConfigureListener mConfigureListener;

	/**
	 * CONFIGURE_TIME_OUT (100000 ms) in total with 1000 ms ticks; only onFinish does anything.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (mConfigureListener != null) {
				mConfigureListener.onFailed(new ConfigureException());
			}

			stopThread();
		}
	};

	public ApConfigureReceiveThread(ConfigureListener configureListener) {
		mConfigureListener = configureListener;
	}

	/**
	 * Closing the socket is what unblocks a pending receive, because interrupting the thread does
	 * not end a DatagramSocket receive.
	 */
	@Override
	public void stopThread() {
		super.stopThread();
		mCountDownTimer.cancel();
		if (upsocket != null) {
			upsocket.close();
		}

	}

	@Override
	public void runToDo() throws InterruptedException {
		mCountDownTimer.start();
		Lg.v(TAG, "receive------------->");
		try {
			if (upsocket == null) {
				// Created unbound so SO_REUSEADDR can be set before binding, which lets another
				// socket share the port.
				upsocket = new DatagramSocket(null);
				upsocket.setReuseAddress(true);
				upsocket.bind(new InetSocketAddress(Constant.SMART_CONFIG_PORT));
			}
			packet = new DatagramPacket(buffer, buffer.length);

		} catch (Exception e) {
			mCountDownTimer.cancel();
			if (mConfigureListener != null) {
				mConfigureListener.onFailed(e);
			}
			Lg.e(TAG, "socket异常-" + e.getMessage());
			stopThread();
		}
		while (true) {
			sleep(1);
			try {
				if (upsocket != null) {
					upsocket.receive(packet);
				}
				if (packet != null) {
					result = new String(packet.getData(), 0, packet.getLength());
					// InetAddress's string form starts with a slash; substring(1) drops it.
					adress = String.valueOf(packet.getAddress()).substring(1);
					Lg.v(TAG, "接收的信息：" + result);
					Lg.v(TAG, "接收到对方IP地址是：" + adress);
				}
			} catch (IOException e) {
				Lg.e(TAG, "获取数据异常-" + e.getMessage());
				mCountDownTimer.cancel();
				if (mConfigureListener != null && !isInterrupted()) {
					mConfigureListener.onFailed(e);
				}
			}

			// Accepts text that starts with RMT, is longer than 17 characters and splits into at
			// least six '#'-fields. Fields 1 to 5 become deviceId, key, mcutypeName, version and
			// mcuVersion.
			if (result != null && result.startsWith("RMT")
					&& result.length() > 17 && result.split("#").length > 5) {
				if (mConfigureListener != null) {
					String[] datas = result.split("#");
					DeviceItemBean deviceItem = new DeviceItemBean.DeivceItemBuilder().ip(
							adress).deviceId(datas[1]).key(datas[2])
							.mcutypeName(datas[3]).version(datas[4])
							.mcuVersion(datas[5]).build();
					mConfigureListener.onSuccess(deviceItem);
				}

				mCountDownTimer.cancel();
				try {
					DatagramPacket configSuc_Packet = new DatagramPacket(
							Constant.REPLY_CONFIG_SUCCESS.getBytes(),
							Constant.REPLY_CONFIG_SUCCESS.length(),
							InetAddress.getByName(adress),
							Constant.SMART_CONFIG_PORT);
					// The acknowledgement is sent five times, 5 ms apart, because UDP does not
					// guarantee delivery.
					for (int i = 0; i < 5; i++) {
						upsocket.send(configSuc_Packet);
						Thread.sleep(5);
					}
					this.stopThread();
				} catch (IOException | InterruptedException e) {
					mCountDownTimer.cancel();
					this.stopThread();
				}
				upsocket.close();
			}
		}
	}

}
