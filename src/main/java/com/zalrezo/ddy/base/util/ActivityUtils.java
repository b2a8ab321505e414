/*
 * Static helpers that start activities by passing each call unchanged to the blankj ActivityUtils
 * method of the same name.
 */
package com.zalrezo.ddy.base.util;

import android.content.Intent;

/** Activity 启动工具，委托 blankj ActivityUtils */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(String pkg, String cls) {
        com.blankj.utilcode.util.ActivityUtils.startActivity(pkg, cls);
    }

    /**
     * Returns the boolean that blankj reports for whether the start succeeded.
     */
    public static boolean startActivity(Intent intent) {
        return com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }
}
