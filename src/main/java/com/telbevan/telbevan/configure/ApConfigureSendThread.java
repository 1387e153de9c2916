/*
 * Sends the Wi-Fi SSID and password as one UDP message to the gateway address on the configuration
 * port every 100 ms, until the thread is stopped or a socket error occurs. A 100-second
 * CountDownTimer calls stopThread. The socket close in stopThread makes the next send throw, and
 * that ends the loop.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ApConfigureSendThread extends BaseThread {
	private static final String TAG = ApConfigureSendThread.class
			.getSimpleName();

	private DatagramSocket socket;
	private InetAddress inetAddress;

	private String ssid;
	private String key;
	private String gateWayIP;

	private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			stopThread();
		}
	};

	public ApConfigureSendThread(String ssid, String key, String gateWayIP) {
		this.ssid = ssid;
		this.key = key;
		this.gateWayIP = gateWayIP;
	}

	@Override
	public void stopThread() {
		super.stopThread();
		if (socket != null)
			socket.close();
	}

	@Override
	public void runToDo() throws InterruptedException {
		Log.v(TAG, "send------------->");
		mCountDownTimer.start();
		try {
			if (socket == null) {
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
				socket.close();
				socket = new DatagramSocket();
			}
			inetAddress = InetAddress.getByName(gateWayIP);

			// Lengths are byte counts, padded to two digits by %1$02d. For example, SSID "Home"
			// and key "12345678" give "RMT04Home0812345678". A length above 99 would take three
			// digits.
			String send_ssid = new String(ssid.getBytes(), "utf-8");
			String send_key = new String(key.getBytes(), "utf-8");
			// "RMT" + 两位ssid长度 + ssid + 两位密码长度 + 密码
			String send_msg = "RMT"
					+ String.format("%1$02d", send_ssid.getBytes().length)
					+ send_ssid
					+ String.format("%1$02d", send_key.getBytes().length)
					+ send_key;
			String new_send_msg = new String(send_msg.getBytes(), "utf-8");
			DatagramPacket new_sendPacket = new DatagramPacket(
					new_send_msg.getBytes(), new_send_msg.getBytes().length,
					inetAddress, Constant.SMART_CONFIG_PORT);

			while (true) {
				if (socket != null) {
					socket.send(new_sendPacket);
				}
				try {
					// An interrupt during this sleep is swallowed, so interruption alone does not
					// leave the loop; closing the socket in stopThread does.
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}

		} catch (SocketException e) {
		} catch (IOException e) {
		}

	}

}
