package com.zalrezo.ddy.base.util;

import android.os.Handler;

/** 线程工具，委托 blankj ThreadUtils */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static Handler getMainHandler() {
        return com.blankj.utilcode.util.ThreadUtils.getMainHandler();
    }
}
