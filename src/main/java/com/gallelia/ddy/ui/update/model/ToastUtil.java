/*
 * Shows short toasts, either at the default position or centred on screen.
 */
package com.gallelia.ddy.ui.update.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 系统 Toast 的简单封装
 */
public class ToastUtil {

    /**
     * 在屏幕底部显示
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在屏幕中间显示
     */
    public static void showMidToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // CENTER with zero offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
