/*
 * Screen size and orientation queries forwarded to blankj ScreenUtils.
 */
package com.zalrezo.ddy.base.util;

/** 屏幕工具，委托 blankj ScreenUtils */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    /**
     * The App variants give the size available to the app, which can differ from the full screen
     * size that getScreenWidth and getScreenHeight return.
     */
    public static int getAppScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();
    }

    public static int getAppScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight();
    }

    public static boolean isLandscape() {
        return com.blankj.utilcode.util.ScreenUtils.isLandscape();
    }
}
