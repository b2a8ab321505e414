/*
 * Computes the MD5 digest of a UTF-8 string and turns it into lowercase hex by hand, one pair of
 * characters per digest byte, so the result is always 32 characters long.
 */
package com.zalrezo.ddy.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制；null 按 "" 计算。
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask after the shift is needed because Java bytes are signed: for 0xAB
                // (-85), >> 4 gives -6, and & 0x0f leaves 10, which maps to 'a'; the low nibble,
                // 11, maps to 'b'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
