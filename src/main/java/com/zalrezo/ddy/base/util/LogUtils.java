/*
 * Tagged logging at debug, info, error and assert levels, with each call passing the tag and
 * varargs contents unchanged to blankj LogUtils.
 */
package com.zalrezo.ddy.base.util;

/** 日志工具，委托 blankj LogUtils */
public final class LogUtils {

    private LogUtils() {
    }

    public static void dTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.dTag(tag, contents);
    }

    public static void iTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.iTag(tag, contents);
    }

    /**
     * Logs at error level without a tag.
     */
    public static void e(Object... contents) {
        com.blankj.utilcode.util.LogUtils.e(contents);
    }

    public static void eTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.eTag(tag, contents);
    }

    public static void aTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.aTag(tag, contents);
    }
}
