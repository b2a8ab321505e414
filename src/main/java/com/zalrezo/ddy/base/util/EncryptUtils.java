/*
 * Computes MD5 digests of a string or of the file at a path, returned as strings from blankj
 * EncryptUtils.
 */
package com.zalrezo.ddy.base.util;

/** MD5 工具，委托 blankj EncryptUtils */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }

    public static String encryptMD5File2String(String filePath) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5File2String(filePath);
    }
}
