/*
 * Marks whether a message was received from the peer or is a heartbeat.
 */
package com.telbevan.telbevan.request.netty.msg;

public enum MsgType {
    //接收消息
    RECEIVE,
    //心跳消息
    HEART;
}
