/*
 * Converts between dp, sp and px, and formats byte counts, with each call forwarded unchanged to
 * blankj ConvertUtils.
 */
package com.zalrezo.ddy.base.util;

/** 单位转换工具，委托 blankj ConvertUtils */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * The result is a whole number of pixels as an int.
     */
    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.ConvertUtils.dp2px(dpValue);
    }

    public static int px2dp(float pxValue) {
        return com.blankj.utilcode.util.ConvertUtils.px2dp(pxValue);
    }

    public static int sp2px(float spValue) {
        return com.blankj.utilcode.util.ConvertUtils.sp2px(spValue);
    }

    /**
     * Turns a raw byte count into a readable size string.
     */
    public static String byte2FitMemorySize(long byteSize) {
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(byteSize);
    }
}
