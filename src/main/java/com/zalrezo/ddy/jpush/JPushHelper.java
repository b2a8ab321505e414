/*
 * Forwards alias and tag calls to JPushClient using the application context that init stores.
 * Until init has run, all of them except setPushTag only log a warning and return.
 */
package com.zalrezo.ddy.jpush;

import android.content.Context;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.Set;

import stub.jpush.JPushClient;

/**
 * 极光推送：别名用UCID，标签用于分组推送
 */
public class JPushHelper {

    private static final String TAG = "JPushHelper";
    private static Context mContext;

    private JPushHelper() {
    }

    public static void init(Context context) {
        // Only the application context is kept, so a passed Activity is not held in a static
        // field; a null context throws here.
        mContext = context.getApplicationContext();
        JPushClient.init(mContext);
    }

    public static void setAlias(String alias) {
        if (!isInit()) {
            return;
        }
        JPushClient.setAlias(mContext, alias);
    }

    public static void removeAlias() {
        if (!isInit()) {
            return;
        }
        JPushClient.deleteAlias(mContext);
    }

    public static void setPushTag(Context context, Set<String> tags) {
        // Unlike the other methods, this one uses the caller's context and skips the init check,
        // so it calls JPushClient even before init.
        JPushClient.setTags(context, tags);
    }

    public static void removePushTag() {
        if (!isInit()) {
            return;
        }
        JPushClient.cleanTags(mContext);
    }

    private static boolean isInit() {
        if (mContext == null) {
            CLog.w(TAG, "JPush未初始化");
            return false;
        }
        return true;
    }
}
