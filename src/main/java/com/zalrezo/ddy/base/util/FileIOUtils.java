/*
 * File read and write helpers that forward to blankj FileIOUtils; both writers return a boolean
 * success flag.
 */
package com.zalrezo.ddy.base.util;

import java.io.InputStream;

/** 文件读写工具，委托 blankj FileIOUtils */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    public static boolean writeFileFromIS(String filePath, InputStream is) {
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(filePath, is);
    }

    /**
     * The append flag chooses between adding to the end of the file and replacing its content.
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromString(filePath, content, append);
    }

    public static String readFile2String(String filePath) {
        return com.blankj.utilcode.util.FileIOUtils.readFile2String(filePath);
    }
}
