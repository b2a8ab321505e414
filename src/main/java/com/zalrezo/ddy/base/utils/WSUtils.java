/*
 * Reads screen sizes in pixels from the window manager's default display. It falls back to
 * resource metrics when there is no context, no display, or no usable size.
 */
package com.zalrezo.ddy.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素，含状态栏与导航栏的真实尺寸，随当前方向变化）。
 */
public class WSUtils {

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /** context 为 null 或取不到窗口时，退回资源中的显示尺寸 */
    @SuppressWarnings("deprecation")
    private static DisplayMetrics getMetrics(Context context) {
        // System resources need no context, so they are used when none is given.
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm == null ? null : wm.getDefaultDisplay();
            if (display != null) {
                // getRealMetrics includes the system bars, while the resource metrics used as a
                // fallback may not, so the two paths can return different sizes.
                display.getRealMetrics(metrics);
                // A zero width or height is treated as a failed read, and the fallback is used.
                if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
                    return metrics;
                }
            }
        } catch (Exception e) {
            CLog.w("WSUtils", "getRealMetrics failed: " + e.getMessage());
        }
        return context.getResources().getDisplayMetrics();
    }
}
