/*
 * Packs a text payload and a face flag into one length-prefixed byte frame, which the socket
 * library's ISendable send path obtains by calling parse.
 */
package com.zalrezo.ddysdk.device.camera;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class CameraDataBean implements ISendable {

    private String content = "";
    private boolean isFace;

    public CameraDataBean(String content, boolean isFace) {
        this.content = content;
        this.isFace = isFace;
    }

    @Override
    public byte[] parse() {
        // The frame is a 4-byte little-endian length, one flag byte (0 for face, 1 otherwise),
        // then the payload bytes; a payload encoding to 2 bytes gives 7 bytes with length 3.
        byte[] value = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(1 + value.length + 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(value.length + 1);
        if (isFace) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
        }
        bb.put(value);
        return bb.array();
    }
}
