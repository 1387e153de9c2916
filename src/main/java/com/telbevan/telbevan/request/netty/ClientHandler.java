/*
 * Forwards the socket's Netty lifecycle events to an IHandler and keeps Session's local flag in
 * step. The flag goes true after activation or any read, and false after the channel goes inactive
 * or an error occurs. Each callback wraps the context's channel in a new ClientChannel, so the
 * handler always receives the live channel.
 */
package com.telbevan.telbevan.request.netty;

import android.util.Log;

import com.telbevan.telbevan.request.netty.base.IHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * socket回调处理
 */
public class ClientHandler extends ChannelInboundHandlerAdapter {
    private IHandler mIHandler;

    public ClientHandler(IHandler iHandler) {
        mIHandler = iHandler;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.i("TAG", "----channelActive----连接ok---");
        ClientChannel clientChannel = new ClientChannel(ctx.channel());
        mIHandler.connect(clientChannel);
        // Set only after the handler has stored the channel, so the flag rises once sends can go
        // through.
        Session.getInstance().setLocal(true);

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.d("TAG", "----channelInactive----断连------");
        mIHandler.disConnect();
        Session.getInstance().setLocal(false);

    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
            throws Exception {
        Log.v("TAG", "---------channelRead--------->" + msg.toString());
        ClientChannel clientChannel = new ClientChannel(ctx.channel());
        mIHandler.receiveMsg(clientChannel, msg);
        Session.getInstance().setLocal(true);

    }

    /**
     * Closing the channel after reporting the error makes Netty fire channelInactive for an active
     * channel, so the handler's disConnect path also runs.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        Log.i("TAG", "---exceptionCaught-----6----" + cause.getLocalizedMessage());
        ClientChannel clientChannel = new ClientChannel(ctx.channel());
        mIHandler.exception(clientChannel, cause);
        clientChannel.close();
        Session.getInstance().setLocal(false);

    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

}
