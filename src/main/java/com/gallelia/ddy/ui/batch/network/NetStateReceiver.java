/*
 * Keeps one process-wide receiver for connectivity broadcasts and passes each change to registered
 * NetChangeObserver instances. Registration of the receiver and of observers are separate:
 * observers can be added or removed at any time under a lock on the static list, but nothing is
 * delivered until registerNetworkStateReceiver has run. On each broadcast the network type is read
 * once; NONE maps to onNetDisConnect and WIFI or MOBILE maps to onNetConnected.
 */
package com.gallelia.ddy.ui.batch.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalrezo.ddy.base.utils.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播，运行时注册，把变化分发给观察者
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final String TAG = NetStateReceiver.class.getSimpleName();
    /**
     * Shared by all callers; every access is guarded by synchronizing on the list itself.
     */
    private static final List<NetChangeObserver> observers = new ArrayList<>();
    /**
     * The one registered receiver, or null when none is registered; register and unregister check
     * it, so repeated calls do nothing.
     */
    private static NetStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = NetUtils.getAPNType(context);
        CLog.i(TAG, "网络状态变化：" + type);
        // 复制一份再分发，回调里注销观察者也不影响遍历
        List<NetChangeObserver> list;
        synchronized (observers) {
            list = new ArrayList<>(observers);
        }
        for (NetChangeObserver observer : list) {
            // The type is computed once, outside the loop, so every observer sees the same state
            // for this broadcast.
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    /**
     * 注册网络广播
     */
    public static void registerNetworkStateReceiver(Context context) {
        // A second register call does nothing, so the receiver is never registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers on the application context, so the registration does not depend on the
        // lifetime of the context passed in.
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * 注销网络广播
     */
    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        // An unregister error is logged and swallowed; the reference is still cleared, so a later
        // register creates a new receiver.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            CLog.e(TAG, "unRegisterNetworkStateReceiver: " + e.getMessage());
        }
        receiver = null;
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            // Duplicates are skipped, so each observer is called at most once per change.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            // Removing an observer that was never added has no effect.
            observers.remove(observer);
        }
    }
}
