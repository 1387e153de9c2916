/*
 * Opens a channel to a host and port, with a handler receiving its events, and disconnects it.
 */
package com.telbevan.telbevan.request.netty.base;

public interface IClient {
    IChannel connect(String host, int port, IHandler handler) throws Exception;

    boolean disconnect() throws Exception;
}
