// Stand-in for Umeng push (com.umeng.umsdk:push, the served 6.0.1 lacks register(UPushRegisterCallback) and setPackageListenerEnable): only the members this app calls.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * Push entry point. The push service can't be reached, so registration hands out a device token
 * made and kept on this device, and aliases and tags are kept in local preferences.
 * Callbacks run on the calling thread before the call returns.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ALIAS = "alias_";

    private static PushAgent sInstance;

    private final SharedPreferences mPrefs;
    private final TagManager mTagManager;

    private PushAgent(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mTagManager = new TagManager(mPrefs);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Marks an activity start for push statistics; nothing to record here. */
    public void onAppStart() {
    }

    public void setPackageListenerEnable(boolean enable) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    /** Calls onSuccess with this device's token, made on the first call. */
    public void register(UPushRegisterCallback callback) {
        String token;
        synchronized (this) {
            token = mPrefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                mPrefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /** Binds alias under aliasType, replacing any earlier alias of that type. */
    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean ok = alias != null && !alias.isEmpty() && aliasType != null && !aliasType.isEmpty();
        if (ok) {
            mPrefs.edit().putString(KEY_ALIAS + aliasType, alias).apply();
        }
        if (callBack != null) {
            callBack.onMessage(ok, ok ? "alias set" : "alias or type empty");
        }
    }

    /** Removes alias under aliasType; fails if a different alias (or none) is bound there. */
    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        String key = KEY_ALIAS + aliasType;
        boolean ok = alias != null && alias.equals(mPrefs.getString(key, null));
        if (ok) {
            mPrefs.edit().remove(key).apply();
        }
        if (callBack != null) {
            callBack.onMessage(ok, ok ? "alias deleted" : "alias not bound");
        }
    }

    public TagManager getTagManager() {
        return mTagManager;
    }
}
