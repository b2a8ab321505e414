/*
 * Application that initialises Utils with itself right after super.onCreate, so later code can get
 * an app-wide Context from it; onTerminate and onLowMemory only log before the default handling.
 */
package com.zalrezo.ddy.media;

import android.app.Application;

import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;

/**
 * 媒体模块的 Application：启动时初始化 Utils，供 Utils.getApp() 取全局 Context（如 WebRTC 初始化）
 */
public class WsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    @Override
    public void onTerminate() {
        CLog.i(WsApplication.class.getSimpleName(), "WsApplication = onTerminate - 1");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        CLog.i(WsApplication.class.getSimpleName(), "WsApplication = onLowMemory - 1");
        super.onLowMemory();
    }
}
