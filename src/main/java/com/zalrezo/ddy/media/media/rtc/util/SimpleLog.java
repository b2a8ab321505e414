/*
 * Thin wrappers over android.util.Log that return Log's result. The v, d, i and w overloads that
 * take a message put the string form of a new DebugInfo in front of it.
 */
package com.zalrezo.ddy.media.media.rtc.util;

import android.util.Log;

public final class SimpleLog {
    public static int v(String tag, String msg) {
        return Log.v(tag, new DebugInfo() + msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, new DebugInfo() + msg, tr);
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, new DebugInfo() + msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, new DebugInfo() + msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, new DebugInfo() + msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, new DebugInfo() + msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, new DebugInfo() + msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, new DebugInfo() + msg, tr);
    }

    /**
     * There is no message to prefix, so the Throwable is logged as is.
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }

    /**
     * Unlike the other levels, error messages are passed on without the DebugInfo prefix.
     */
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
