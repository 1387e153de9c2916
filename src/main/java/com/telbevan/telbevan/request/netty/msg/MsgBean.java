/*
 * Pairs a message string with the IMessage callback that goes with it; both are set once in the
 * constructor and only read afterwards.
 */
package com.telbevan.telbevan.request.netty.msg;

import com.telbevan.telbevan.request.netty.base.IMessage;

/**
 * 待发送的消息和它的回调
 */
public class MsgBean {
    private String mMsg;
    private IMessage mIMessage;

    public MsgBean(String msg, IMessage iMessage) {
        mMsg = msg;
        mIMessage = iMessage;
    }

    public String getMsg() {
        return mMsg;
    }

    public IMessage getImessage() {
        return mIMessage;
    }
}
