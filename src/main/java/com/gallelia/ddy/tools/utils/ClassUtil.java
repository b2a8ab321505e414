/*
 * Tells whether the top activity of the most recent running task has the given class, using
 * ActivityManager.getRunningTasks(1). A missing service, an empty task list, a null top activity
 * or any exception all give false.
 */
package com.gallelia.ddy.tools.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.List;

/**
 * 类相关工具
 */
public class ClassUtil {

    /**
     * 判断某个 Activity 是否在栈顶
     */
    public static boolean isActivityTop(Class<?> cls, Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            // Asks for a single task; index 0 is the most recently used one.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return false;
            }
            ComponentName top = tasks.get(0).topActivity;
            // Compares fully qualified class names, so a different class that shares the simple
            // name does not match.
            return top != null && cls.getName().equals(top.getClassName());
        } catch (Exception e) {
            // Errors are logged and fall through to return false.
            CLog.e("ClassUtil", "isActivityTop: " + e.getMessage());
        }
        return false;
    }
}
