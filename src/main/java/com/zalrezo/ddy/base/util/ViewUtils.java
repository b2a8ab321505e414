package com.zalrezo.ddy.base.util;

/** 视图线程工具，委托 blankj ViewUtils */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ViewUtils.runOnUiThread(runnable);
    }
}
