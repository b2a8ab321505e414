/*
 * Debug helper that logs a view tree depth first under the tag "ViewSize", one line per view with
 * its class, bounds and visibility.
 */
package com.rentario.sdk.media.ali.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    private static final String TAG = "ViewSize";

    /**
     * 递归打印 View 层次结构
     * @param view 要检查的 View
     * @param indent 缩进字符串（调试用）
     */
    public static void logViewHierarchy(View view, String indent) {
        if (view == null) {
            return;
        }

        // 1. 获取 View 名称
        String viewName = getViewName(view);

        // 2. 获取尺寸和位置信息
        int width = view.getWidth();
        int height = view.getHeight();
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // Only VISIBLE counts; INVISIBLE and GONE both log visible=false.
        boolean isVisible = view.getVisibility() == View.VISIBLE;

        // 3. 打印当前 View 信息
        Log.d(TAG, String.format("%s%s: [r:%d,b:%d][%d,%d][%d×%d] visible=%b, obj=%s",
                indent, viewName,
                right, bottom, width, height,
                (right-left), (bottom-top),
                isVisible,
                view));

        // 4. 如果是 ViewGroup，递归处理子 View
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // 递归时增加缩进，展示层次关系
                logViewHierarchy(child, indent + "  ");
            }
        }
    }

    /**
     * 获取 View 的类名，以括号包裹
     */
    private static String getViewName(View view) {
        String className = view.getClass().getSimpleName();
        // Anonymous classes have an empty simple name and log as "()".
        return "(" + className + ")";
    }

}
