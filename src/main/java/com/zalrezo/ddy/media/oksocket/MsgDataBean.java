/*
 * Encodes one control message into the frame that ControlSocket writes and its reader decodes.
 */
package com.zalrezo.ddy.media.oksocket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 一条控制消息：4 字节大端长度头 + UTF-8 正文
 */
public class MsgDataBean implements ISendable {
    private final String content;

    public MsgDataBean(String content) {
        this.content = content;
    }

    @Override
    public byte[] parse() {
        // Null content is sent as a zero length with no body. Example: "{}" is 2 bytes, giving
        // header 00 00 00 02 followed by those two bytes.
        byte[] body = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        bb.putInt(body.length);
        bb.put(body);
        return bb.array();
    }
}
