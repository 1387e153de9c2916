/*
 * Callbacks for a channel's lifecycle: connected, exception raised, message received and
 * disconnected, each of which may throw.
 */
package com.telbevan.telbevan.request.netty.base;

public interface IHandler {

    void connect(IChannel ichannel) throws Exception;

    void exception(IChannel channel, Throwable throwable) throws Exception;

    void receiveMsg(IChannel ichannel, Object msg) throws Exception;

    void disConnect() throws Exception;
}
