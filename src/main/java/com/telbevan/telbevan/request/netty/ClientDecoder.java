/*
 * Splits the incoming byte stream into frames and turns each frame into a message object. A frame
 * starts with a six-byte text header; with any ## removed, the header is a hexadecimal length. The
 * body that follows is read in one piece and classified as either a heartbeat or a JSON message
 * carrying a wifi_cmd id. A partial frame stays buffered until more bytes arrive.
 */
package com.telbevan.telbevan.request.netty;

import android.text.TextUtils;

import com.telbevan.telbevan.request.netty.msg.BaseMsg;
import com.telbevan.telbevan.request.netty.msg.HeartMsg;
import com.telbevan.telbevan.request.netty.msg.ReceiveMsg;
import com.telbevan.telbevan.utils.Lg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解码器
 */
public class ClientDecoder extends ByteToMessageDecoder {
    private String TAG = "Decoder";

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in,
                          List<Object> out) throws Exception {
        // The mark lets an incomplete frame be rewound to its header, so the next decode call
        // retries the whole frame.
        in.markReaderIndex();
        if (in.readableBytes() >= 6) {
            ByteBuf byteBuf = in.readBytes(6);
            int size = getDataSize(byteBuf);
            // readBytes(6) returns a new buffer, which must be released here.
            byteBuf.release();
            if (in.readableBytes() < size) {
                in.resetReaderIndex();
            } else {
                byte[] bytes = new byte[size];
                in.readBytes(bytes);
                String result = new String(bytes);
                Lg.i(TAG, result);
                out.add(parseMessage(result));
            }
        }

    }

    /**
     * Reads two more bytes than the header states. Example: the header ##001A gives 0x1A = 26, so
     * 28 body bytes are read. A header that fails to parse gives 0, so 2 bytes are read.
     */
    private int getDataSize(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String result_size = new String(bytes).replace("##", "");
        return hexToDec(result_size) + 2;
    }

    /**
     * A body that lacks wifi_cmd or is not valid JSON becomes a heartbeat instead of raising an
     * error.
     */
    private BaseMsg parseMessage(String mReceive) {
        BaseMsg object = null;
        if (TextUtils.isEmpty(mReceive)) {
            object = null;
        } else if (mReceive.contains("KeepConnect")) {
            object = new HeartMsg();
        } else {
            try {
                JSONObject mJSONObject = new JSONObject(mReceive);
                int uid = mJSONObject.getInt("wifi_cmd");
                object = new ReceiveMsg(uid, mJSONObject.toString());
            } catch (JSONException e) {
                object = new HeartMsg();
            }
        }
        return object;
    }

    private int hexToDec(String hex) {
        int dec = 0;
        try {
            dec = Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dec;
    }
}
