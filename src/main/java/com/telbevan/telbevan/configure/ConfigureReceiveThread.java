/*
 * Listens on the configuration port for device replies while a paired ConfigureSendThread
 * transmits, and holds a Wi-Fi multicast lock around each receive. Any reply containing RMTConfig
 * stops the sender. A full RMTConfigSuccess reply carrying the GM tag is answered with an ack and
 * arms a two-second quiet window. If no further packet arrives in that window, mAckTimer parses
 * the last reply into a DeviceItemBean and reports success; a new packet restarts the window. A
 * 100-second timer reports failure when it expires.
 */
package com.telbevan.telbevan.configure;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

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

public class ConfigureReceiveThread extends BaseThread {
	public static final String TAG = ConfigureReceiveThread.class
			.getSimpleName();

	/**
	 * Static, so each new instance replaces the lock that all instances share.
	 */
	private static WifiManager.MulticastLock lock;

	private byte[] buffer = new byte[1024];
	private String result = null;
	private String adress = null;

	private DatagramSocket upsocket = null;
	private DatagramPacket packet = null;

	private ConfigureSendThread mConfigureSendThread;
	private ConfigureListener configureListener;

	/**
	 * Set once a success reply has been acked; from then on every receive runs under the
	 * quiet-window timer.
	 */
	private boolean isReceiveSuc = false;

	private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 5000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Ticks every 5 s. Remaining seconds are truncated, so a tick with 54900 ms left gives
			// 54, which is below 55 and stops a still-running sender.
			Lg.i("Configure5", "-------receive----->"
					+ millisUntilFinished / 1000);
			// 剩余不足55秒时停止发送
			if (millisUntilFinished / 1000 < 55 && mConfigureSendThread != null
					&& mConfigureSendThread.isAlive()) {
				Lg.e("Configure", "-------发50s停止----->");
				mConfigureSendThread.stopThread();
			}
		}

		@Override
		public void onFinish() {
			if (configureListener != null) {
				configureListener.onFailed(new ConfigureException());
			}

			stopThread();
		}
	};

	// 收到配置成功并回复ack后，2秒内未再收到数据即视为成功
	private CountDownTimer mAckTimer = new CountDownTimer(2000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (configureListener != null) {
				// Uses the last received text. Fields 1 to 5 map to deviceId, key, mcutypeName,
				// version and mcuVersion, and fewer than six fields count as failure.
				String[] datas = result == null ? new String[0] : result
						.split("#");
				if (datas.length > 5) {
					DeviceItemBean deviceItemBean = new DeviceItemBean.DeivceItemBuilder()
							.ip(adress).deviceId(datas[1]).key(datas[2])
							.mcutypeName(datas[3]).version(datas[4])
							.mcuVersion(datas[5]).build();
					configureListener.onSuccess(deviceItemBean);
				} else {
					configureListener.onFailed(new ConfigureException());
				}
			}

			stopThread();
		}
	};

	public ConfigureReceiveThread(Context context,
			ConfigureListener configureListener,
			ConfigureSendThread configureSendThread) {
		this.configureListener = configureListener;
		this.mConfigureSendThread = configureSendThread;
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The lock is acquired before each receive and released after a packet has been read or the
		// receive has failed.
		lock = manager.createMulticastLock("test wifi");
	}

	@Override
	public void stopThread() {
		super.stopThread();
		mCountDownTimer.cancel();
		mAckTimer.cancel();
		if (upsocket != null) {
			upsocket.close();
		}
		Log.e("configure1", "count=" + Constant.COUNT
				+ "---------receive--------stop----->");
	}

	@Override
	public void runToDo() throws InterruptedException {

		mCountDownTimer.start();
		isReceiveSuc = false;
		Log.v(TAG, "receive------------->");
		Log.i("configure1", "count=" + Constant.COUNT
				+ "---------receive--------start----->");
		try {
			if (upsocket == null) {
				upsocket = new DatagramSocket(null);
				upsocket.setReuseAddress(true);
				upsocket.bind(new InetSocketAddress(Constant.SMART_CONFIG_PORT));
			}
			packet = new DatagramPacket(buffer, buffer.length);

		} catch (Exception e) {
			mCountDownTimer.cancel();
			if (configureListener != null) {
				configureListener.onFailed(e);
			}
			stopThread();
		}
		while (true) {
			sleep(1);
			try {
				if (upsocket != null) {
					lock.acquire();
					Log.i("configure3", "count=" + Constant.COUNT
							+ "---------receive--------before----->");
					// Starting the 2 s window before blocking, and cancelling it when a packet
					// arrives, means success is reported only after 2 s of silence following an
					// ack.
					if (isReceiveSuc) {
						mAckTimer.start();
					}
					upsocket.receive(packet);

					if (isReceiveSuc) {
						mAckTimer.cancel();
					}

					Log.i("configure3", "count=" + Constant.COUNT
							+ "---------receive--------after----->");
				}
				if (packet != null) {
					result = new String(packet.getData(), 0, packet.getLength());
					adress = String.valueOf(packet.getAddress()).substring(1);
					Log.v(TAG, "接收的信息：" + result);
					Log.v(TAG, "接收到对方IP地址是：" + adress);
					lock.release();
				}

			} catch (IOException e) {
				Log.e(TAG, "获取数据异常-" + e.getMessage());
				mCountDownTimer.cancel();
				lock.release();
				if (configureListener != null && !isInterrupted()) {
					configureListener.onFailed(e);
				}
			}

			// Packets without RMTConfig are skipped. result keeps the last text, so after a failed
			// receive the previous message is checked again.
			if (TextUtils.isEmpty(result)
					|| !result.contains(Constant.DEVICE_RECEIVE_INFO)) {
				continue;
			}

			if (mConfigureSendThread != null
					&& mConfigureSendThread.isAlive()) {
				mConfigureSendThread.stopThread();
			}

			// Besides the success marker, characters 17 and 18 must equal FILTER_TAG and the text
			// must have at least six '#'-fields.
			if (!TextUtils.isEmpty(result)
					&& result.contains(Constant.DEVICE_SEND_INFO)
					&& result.length() >= 19
					&& result.substring(17, 19).equals(Constant.FILTER_TAG)
					&& result.split("#").length > 5) {
				isReceiveSuc = true;
				try {
					DatagramPacket configSuc_Packet = new DatagramPacket(
							Constant.REPLY_CONFIG_SUCCESS.getBytes(),
							Constant.REPLY_CONFIG_SUCCESS.length(),
							InetAddress.getByName(adress),
							Constant.SMART_CONFIG_PORT);
					Log.v("configure3", "-------回复ack-----");
					// One ack goes out for each qualifying packet, so a device that repeats its
					// reply gets another ack and the quiet window restarts.
					upsocket.send(configSuc_Packet);
				} catch (IOException e) {
					continue;
				}
			}

		}

	}

}
