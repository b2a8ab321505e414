/*
 * Turns the system close-system-dialogs broadcast into home, recent apps and long-home callbacks
 * on a KeyFun. A caller sets the callback with setInterface, then pairs startListen with
 * stopListen; the registered flag makes a second start, or a stop without a start, do nothing. The
 * receiver reads the reason extra and ignores any other reason, and any broadcast that arrives
 * while no callback is set.
 */
package com.gallelia.ddy.yun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.zalrezo.ddy.base.utils.CLog;

/**
 * 监听 Home 键、最近任务键、长按 Home（系统关闭对话框广播里的 reason）
 */
public class HomeListener {

    private static final String TAG = "HomeListener";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    /**
     * Registration and unregistration both go through this Context, so the receiver is removed
     * from the same place it was added.
     */
    private final Context mContext;
    private final IntentFilter mFilter;
    private KeyFun mKeyFun;
    /**
     * Guards unregisterReceiver so it is not called for a receiver that was never registered.
     */
    private boolean registered;

    /**
     * 按键回调
     */
    public interface KeyFun {
        void home();

        void recent();

        void longHome();
    }

    public HomeListener(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setInterface(KeyFun keyFun) {
        mKeyFun = keyFun;
    }

    /**
     * 开始监听，重复调用只注册一次
     */
    public void startListen() {
        if (registered) {
            return;
        }
        // 系统广播，需要 EXPORTED 才能收到
        ContextCompat.registerReceiver(mContext, mReceiver, mFilter, ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    public void stopListen() {
        if (!registered) {
            return;
        }
        // Unregistering can throw, for example if the receiver is already gone; the failure is
        // only logged and the flag still resets, so a later startListen registers again.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            CLog.e(TAG, "stopListen: " + e.getMessage());
        }
        registered = false;
    }

    /**
     * Created once with the instance and reused, so stopListen removes the very object startListen
     * added.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking mKeyFun here means setInterface may be called before or after startListen,
            // and setting it to null silences the callbacks.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mKeyFun == null) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mKeyFun.home();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mKeyFun.recent();
            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                mKeyFun.longHome();
            }
        }
    };
}
