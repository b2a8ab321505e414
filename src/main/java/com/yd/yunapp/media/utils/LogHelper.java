package com.yd.yunapp.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Sets the Logger switch from the host app: logs are printed only in debuggable builds.
 */
public class LogHelper {

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        Logger.sEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
