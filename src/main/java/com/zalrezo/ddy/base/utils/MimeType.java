/*
 * Maps a file's extension to a MIME type through the platform's MimeTypeMap. It falls back to the
 * package-archive type for .apk and to the wildcard type otherwise.
 */
package com.zalrezo.ddy.base.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按文件扩展名取 MIME 类型，用于以 Intent 打开文件。
 */
public class MimeType {

    /**
     * 无扩展名或未知扩展名返回通配类型（"星号/星号"，匹配任意应用）。
     */
    public static String mimeType(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot, or with a trailing dot as in "report.", has no extension. A leading
        // dot, as in ".nomedia", still yields "nomedia".
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = null;
        try {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception ignored) {
        }
        // This covers a platform map that has no entry for apk.
        if (type == null && "apk".equals(extension)) {
            type = "application/vnd.android.package-archive";
        }
        return type == null ? "*/*" : type;
    }
}
