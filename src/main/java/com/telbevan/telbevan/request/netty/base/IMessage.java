/*
 * Receives either a numeric code with text, or the exception behind a failure.
 */
package com.telbevan.telbevan.request.netty.base;

public interface IMessage {
    void receiveMsg(int code ,String msg);
    void onFailed(Exception e);
}
