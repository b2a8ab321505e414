/*
 * Thin wrappers that read and write string, boolean and long values in a named private
 * SharedPreferences file, each call opening the file through getPreferences. Writes use apply, so
 * they return before the value reaches disk. usableContext is also used by SharepreferenceUtils
 * and Utils to get a context that can actually serve requests.
 */
package com.zalrezo.ddy.base.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences。
 */
public class MySharepreferenceUtil {

    public static void putSharePreStr(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getSharePreBoolean(Context context, String fileName, String key, boolean defValue) {
        return getPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void putSharePreBoolean(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static long getSharePreLong(Context context, String fileName, String key, long defValue) {
        return getPreferences(context, fileName).getLong(key, defValue);
    }

    public static void putSharePreLong(Context context, String fileName, String key, long value) {
        getPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    /**
     * A null context, or an Application that the framework never attached (no base context),
     * falls back to the running application.
     */
    static SharedPreferences getPreferences(Context context, String fileName) {
        return usableContext(context).getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    static Context usableContext(Context context) {
        // An Application that has been created but not attached is a ContextWrapper with a null
        // base. ContextWrapper forwards getSharedPreferences to that base, so the call would
        // throw; such contexts are therefore swapped for the running application.
        if (context == null
                || (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null)) {
            return com.blankj.utilcode.util.Utils.getApp();
        }
        return context;
    }
}
