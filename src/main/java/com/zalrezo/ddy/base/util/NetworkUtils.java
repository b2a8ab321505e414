/*
 * Network status helpers over blankj NetworkUtils, with their own NetworkType enum and listener
 * interface so callers never see blankj types. Registration wraps the caller's listener in a
 * blankj listener that translates each callback.
 */
package com.zalrezo.ddy.base.util;

/** 网络状态工具，委托 blankj NetworkUtils */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public enum NetworkType {
        /**
         * Constant names must match blankj's NetworkType names, because onConnected maps between
         * the two enums by name through valueOf.
         */
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    public static boolean isAvailableByPing() {
        return com.blankj.utilcode.util.NetworkUtils.isAvailableByPing();
    }

    public static boolean isWifiConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isWifiConnected();
    }

    public static boolean is4G() {
        return com.blankj.utilcode.util.NetworkUtils.is4G();
    }

    public static boolean is5G() {
        return com.blankj.utilcode.util.NetworkUtils.is5G();
    }

    public static void registerNetworkStatusChangedListener(final OnNetworkStatusChangedListener listener) {
        // A null listener is ignored, and nothing is registered.
        if (listener == null) return;
        // Creates a new adapter on each call and keeps no reference to it here.
        com.blankj.utilcode.util.NetworkUtils.registerNetworkStatusChangedListener(
                new com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener() {
                    @Override
                    public void onDisconnected() {
                        listener.onDisconnected();
                    }

                    @Override
                    public void onConnected(com.blankj.utilcode.util.NetworkUtils.NetworkType type) {
                        // Maps by enum name; for example, blankj NETWORK_WIFI becomes NETWORK_WIFI
                        // here, and a null type becomes NETWORK_UNKNOWN.
                        listener.onConnected(type == null ? NetworkType.NETWORK_UNKNOWN : NetworkType.valueOf(type.name()));
                    }
                });
    }
}
