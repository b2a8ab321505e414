package com.yd.yunapp.media.utils;

import android.util.Log;

/**
 * android.util.Log with a switch; LogHelper.init (debuggable builds) or BDSdk.init(app, true) turns it on.
 */
public class Logger {

    static volatile boolean sEnabled = false;

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }
}
