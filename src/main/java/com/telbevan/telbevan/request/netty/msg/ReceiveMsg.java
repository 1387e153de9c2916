/*
 * Incoming message typed RECEIVE, with its uid and body set at construction.
 */
package com.telbevan.telbevan.request.netty.msg;

/**
 * 设备回复的消息
 */
public class ReceiveMsg extends BaseMsg {

    private static final long serialVersionUID = -5316843790316452318L;

    public ReceiveMsg(int uid, String msgBody) {
        super(MsgType.RECEIVE);
        setUid(uid);
        setMsgBody(msgBody);
    }
}
