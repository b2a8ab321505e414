/*
 * Reads the display width in pixels from the given context's resource display metrics.
 */
package com.root.permission.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * 当前屏幕宽度（px），横竖屏切换后随之变化
     */
    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
