package com.zalrezo.ddy.base.util;

import android.app.Application;

/** 持有 Application，并初始化 blankj Utils */
public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        if (app == null) return;
        sApp = app;
        com.blankj.utilcode.util.Utils.init(app);
    }

    public static Application getApp() {
        return sApp != null ? sApp : com.blankj.utilcode.util.Utils.getApp();
    }
}
