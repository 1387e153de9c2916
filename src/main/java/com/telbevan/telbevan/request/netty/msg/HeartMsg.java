/*
 * Heartbeat message: a HEART-typed message with uid -1 and a fixed body string, set in the
 * constructor for every instance.
 */
package com.telbevan.telbevan.request.netty.msg;

public class HeartMsg extends BaseMsg {

    private static final long serialVersionUID = 9126644516468556157L;

    private static final String MsgBody="##000bKeepConnect&&";

    public HeartMsg() {
        super(MsgType.HEART);
        setUid(-1);
        setMsgBody(MsgBody);
    }
}
