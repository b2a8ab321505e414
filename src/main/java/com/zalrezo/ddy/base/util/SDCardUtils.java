/*
 * Asks the Environment-based blankj SDCardUtils whether the SD card is usable and what its root
 * path is.
 */
package com.zalrezo.ddy.base.util;

/** SD 卡工具，委托 blankj SDCardUtils */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnableByEnvironment() {
        return com.blankj.utilcode.util.SDCardUtils.isSDCardEnableByEnvironment();
    }

    public static String getSDCardPathByEnvironment() {
        return com.blankj.utilcode.util.SDCardUtils.getSDCardPathByEnvironment();
    }
}
