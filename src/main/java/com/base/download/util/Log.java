/*
 * Static logging methods with Android-style levels (v, d, i, w, e, wtf) and tag, message and
 * throwable overloads. Every body is empty, so each call drops its arguments and writes nothing,
 * whichever level or overload is used.
 */
package com.base.download.util;

/**
 * Callers can leave their log calls in place; none of them reaches any output.
 */
public class Log {

    public static void v(final String tag, final String msg) {
    }

    public static void v(final String tag, final String msg, final Throwable tr) {
    }

    public static void d(final String tag, final String msg) {

    }

    public static void d(final String tag, final String msg, final Throwable tr) {

    }

    public static void i(final String tag, final String msg) {

    }

    public static void i(final String tag, final String msg, final Throwable tr) {

    }

    public static void w(final String tag, final String msg) {

    }

    public static void w(final String tag, final String msg, final Throwable tr) {

    }

    public static void w(final String tag, final Throwable tr) {
    }

    public static void e(final String tag, final String msg) {
    }

    public static void e(final String tag, final String msg, final Throwable tr) {
    }

    public static void wtf(final String tag, final String msg) {
    }

    public static void wtf(final String tag, final String msg, final Throwable tr) {
    }

    public static void wtf(final String tag, final Throwable tr) {

    }

}
