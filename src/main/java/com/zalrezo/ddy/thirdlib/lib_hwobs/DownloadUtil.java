/*
 * Formats byte counts and rates with binary units, and names the default download directory and an
 * APK's icon object.
 */
package com.zalrezo.ddy.thirdlib.lib_hwobs;

import android.os.Environment;

import java.util.Locale;

/**
 * 文件大小、速度的显示格式，以及下载保存目录
 */
public class DownloadUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * 文件大小，例如 1536 -> "1.50KB"
     */
    public static String convertFileSize(long size) {
        // Thresholds are powers of 1024 and the largest unit that fits wins, e.g. 1,572,864 ->
        // "1.50MB". Formatting follows the default locale, so the decimal separator may be a
        // comma.
        if (size >= GB) {
            return String.format(Locale.getDefault(), "%.2fGB", (float) size / GB);
        } else if (size >= MB) {
            return String.format(Locale.getDefault(), "%.2fMB", (float) size / MB);
        } else if (size >= KB) {
            return String.format(Locale.getDefault(), "%.2fKB", (float) size / KB);
        } else {
            // Below 1 KB the exact byte count is shown, e.g. 512 -> "512B".
            return String.format(Locale.getDefault(), "%dB", size);
        }
    }

    /**
     * 速度（字节/秒），例如 2048 -> "2.00KB/s"
     */
    public static String convertSpeedSize(long speed) {
        return convertFileSize(speed) + "/s";
    }

    /**
     * 默认下载（导出）目录，以 "/" 结尾
     */
    public static String getDefaultSaveDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/ddy/Download/";
    }

    /**
     * apk 对象对应的图标对象：同目录同名的 png，例如 "a/game.apk" -> "a/game.png"
     */
    public static String getApkIconPath(String objectKey) {
        // Only a dot after the last slash counts as an extension, so "a.b/game" keeps its name and
        // becomes "a.b/game.png".
        int dot = objectKey.lastIndexOf('.');
        int slash = objectKey.lastIndexOf('/');
        String base = dot > slash ? objectKey.substring(0, dot) : objectKey;
        return base + ".png";
    }
}
