// Stand-in for Umeng push (com.umeng.umsdk:push, not usable with this code): only the members this app calls.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * The app's own push service: each intent started on it goes to onMessage on a worker thread.
 * The stand-in push channel starts it for nothing.
 */
public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
