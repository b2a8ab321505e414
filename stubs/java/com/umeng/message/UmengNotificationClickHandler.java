// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Reacts to a tap on a push notification; apps override the actions they handle.
 */
public class UmengNotificationClickHandler {

    /** A notification with a custom action was tapped; ignored by default. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /** Starts the app's launcher activity, with the message's extra map as intent extras. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        if (msg != null && msg.extra != null) {
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
