/*
 * Abstracts a connection that can send a message object, be closed and report whether it is open.
 */
package com.telbevan.telbevan.request.netty.base;

public interface IChannel {
    
    void sendMsg(Object o);

    void close();

    boolean isOpen();
    
}
