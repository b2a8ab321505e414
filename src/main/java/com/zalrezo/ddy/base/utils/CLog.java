package com.zalrezo.ddy.base.utils;

import android.util.Log;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 日志封装：mPrintLog 为总开关，只输出优先级不低于 mLogPriority 的日志。
 */
public final class CLog implements NoProGuard {

    /** 总开关，生产环境由 Application 关闭 */
    public static boolean mPrintLog = true;
    /** 最低输出级别，取 android.util.Log 的 VERBOSE..ASSERT */
    public static int mLogPriority = Log.VERBOSE;

    private CLog() {
    }

    private static boolean canPrint(int priority) {
        return mPrintLog && priority >= mLogPriority;
    }

    /** Log 不接受 null 内容，null 按文字 "null" 输出 */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        if (canPrint(Log.VERBOSE)) {
            Log.v(tag, text(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (canPrint(Log.DEBUG)) {
            Log.d(tag, text(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (canPrint(Log.INFO)) {
            Log.i(tag, text(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (canPrint(Log.WARN)) {
            Log.w(tag, text(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (canPrint(Log.WARN)) {
            Log.w(tag, text(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (canPrint(Log.ERROR)) {
            Log.e(tag, text(msg));
        }
    }
}
