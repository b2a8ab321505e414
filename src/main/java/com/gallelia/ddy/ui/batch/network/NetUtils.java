/*
 * Classifies the active network as WIFI, MOBILE or NONE from ConnectivityManager's active
 * NetworkInfo; NetStateReceiver uses it on every connectivity broadcast.
 */
package com.gallelia.ddy.ui.batch.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

    /**
     * 网络类型
     */
    public enum NetType {
        WIFI, MOBILE, NONE
    }

    /**
     * 当前网络类型，没有网络时为 NONE
     */
    public static NetType getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A missing or not-yet-connected network counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return NetType.MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null system service gives null, which the caller turns into NONE.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
