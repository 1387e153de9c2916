/*
 * Serializable base for socket messages. The type is fixed through the constructor, while the uid
 * and body text are set afterwards through setters; until then the uid is 0 and the body is null.
 */
package com.telbevan.telbevan.request.netty.msg;

import java.io.Serializable;

/**
 * socket消息基类：消息类型、消息号(wifi_cmd)和消息内容
 */
public abstract class BaseMsg implements Serializable {

    private static final long serialVersionUID = 2946478627331370651L;

    private final MsgType mType;
    private int mUid;
    private String mMsgBody;

    public BaseMsg(MsgType type) {
        mType = type;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    public String getMsgBody() {
        return mMsgBody;
    }

    public void setMsgBody(String msgBody) {
        mMsgBody = msgBody;
    }
}
