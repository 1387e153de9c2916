/*
 * Builds the Netty pipeline of each new socket channel. Outgoing string writes pass through
 * StringEncoder as UTF-8, while incoming bytes pass ClientDecoder and then ClientHandler, which is
 * given the IHandler passed in here.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * socket管道：发出的文本编码，收到的数据解码后交给ClientHandler
 */
public class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
    private IHandler mIHandler;

    public ClientChannelInitializer(IHandler iHandler) {
        mIHandler = iHandler;
    }

    @Override
    protected void initChannel(SocketChannel channel) throws Exception {
        // A new decoder and handler are created for each channel; only the IHandler is shared
        // between channels.
        channel.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8), new ClientDecoder(),
                new ClientHandler(mIHandler));
    }
}
