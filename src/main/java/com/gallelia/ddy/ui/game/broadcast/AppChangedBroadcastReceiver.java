/*
 * A broadcast receiver that keeps one shared instance, which register and unregister hand to a
 * Context. In onReceive it reads a package name out of the broadcast's data URI.
 */
package com.gallelia.ddy.ui.game.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class AppChangedBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created on the first register call and reused afterwards. This lets unregister pass the very
     * same object that was registered.
     */
    private static AppChangedBroadcastReceiver appChangedBroadcastReceiver;

    /**
     * 注册广播
     *
     * @param context
     */
    public static void register(Context context) {
        if (appChangedBroadcastReceiver == null) {
            appChangedBroadcastReceiver = new AppChangedBroadcastReceiver();
        }
        // Each call registers the shared instance again, using a freshly built filter.
        context.registerReceiver(appChangedBroadcastReceiver, getIntentFilter());
    }

    /**
     * 注销广播
     *
     * @param context
     */
    public static void unregister(Context context) {
        context.unregisterReceiver(appChangedBroadcastReceiver);
    }

    private static IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && intent.getAction() != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getData() != null) {
            // For data such as "package:com.example.game", the scheme-specific part is
            // "com.example.game". An empty result makes the method return early.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
        }
    }
}
