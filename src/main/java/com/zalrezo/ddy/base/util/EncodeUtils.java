/*
 * Encodes bytes to a Base64 String and decodes one back, forwarding to blankj EncodeUtils.
 */
package com.zalrezo.ddy.base.util;

/** Base64 编解码工具，委托 blankj EncodeUtils */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String base64Encode2String(byte[] input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Encode2String(input);
    }

    public static byte[] base64Decode(String input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Decode(input);
    }
}
