/*
 * A thin IChannel wrapper over a Netty Channel. Close and state checks pass straight through, and
 * each write is flushed at once.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IChannel;

import io.netty.channel.Channel;

public class ClientChannel implements IChannel {

	private Channel mChannel;

	public ClientChannel(Channel channel) {
		mChannel = channel;
	}

	@Override
	public void close() {
		mChannel.close();
	}

	@Override
	public boolean isOpen() {
		return mChannel.isOpen();
	}

	@Override
	public synchronized void sendMsg(Object msg) {
		mChannel.writeAndFlush(msg);
	}

}
