/*
 * Holds one process-wide Netty TCP connection. connect lazily builds an NIO event loop and a
 * Bootstrap, blocks until the socket is up, and wraps the socket in a ClientChannel for the given
 * handler. disconnect only closes the channel. releaseConnected also shuts the event loop down,
 * drops the Bootstrap and raises isRelease, so SocketHandler skips its automatic reconnect.
 * Connection state is mirrored into Session's local flag.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IChannel;
import com.telbevan.telbevan.request.netty.base.IClient;
import com.telbevan.telbevan.request.netty.base.IHandler;
import com.telbevan.telbevan.utils.Lg;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * NIO Socket
 */
public class Client implements IClient {
    private static volatile Client mClientHelper;

    private EventLoopGroup workerGroup;

    private Bootstrap mBootstrap;

    private Channel channel;

    private IChannel mIChannel;

    private boolean isRelease = false;

    private Client() {

    }

    public static Client getInstance() {
        if (mClientHelper == null) {
            synchronized (Client.class) {
                if (mClientHelper == null) {
                    mClientHelper = new Client();
                }
            }
        }
        return mClientHelper;

    }

    @Override
    public synchronized IChannel connect(String hostName, int port, IHandler iHandler) throws Exception {
        getBootstrap();
        mBootstrap.handler(new ClientChannelInitializer(iHandler));
        if (channel == null || !channel.isOpen()) {
            channel = mBootstrap.connect(hostName, port).sync().channel();
        }
        mIChannel = new ClientChannel(channel);
        return mIChannel;
    }

    @Override
    public boolean disconnect() throws Exception {
        Session.getInstance().setLocal(false);
        if (mIChannel != null && mIChannel.isOpen()) {
            mIChannel.close();
        }
        return true;

    }

    /**
     * Clearing isRelease here turns automatic reconnects back on as soon as a new connect starts
     * after a release.
     */
    private void getBootstrap() {
        isRelease = false;
        // A group that has finished shutting down cannot serve new channels, so a fresh one
        // replaces it.
        if (workerGroup == null || workerGroup.isTerminated()) {
            workerGroup = new NioEventLoopGroup();
        }
        if (mBootstrap == null) {
            mBootstrap = new Bootstrap();
            mBootstrap.group(workerGroup);
            mBootstrap.channel(NioSocketChannel.class);
            mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        }
    }

    /**
     * Besides answering, clears Session's local flag whenever the channel is missing or closed.
     */
    public boolean isConnected() {
        boolean connected = false;
        if (mIChannel != null && mIChannel.isOpen()) {
            connected = true;
        } else {
            Session.getInstance().setLocal(false);
        }
        return connected;
    }

    /**
     * isRelease is raised before the channel closes, so the disconnect callback that the close
     * triggers sees it and schedules no reconnect.
     */
    public void releaseConnected() {
        Session.getInstance().setLocal(false);
        setRelease(true);
        Lg.w("TAG", "-------释放--1-->" + isRelease);
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }

        if (mBootstrap != null) {
            mBootstrap = null;
        }

        if (mIChannel != null && mIChannel.isOpen()) {
            mIChannel.close();
        }

    }

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }
}
