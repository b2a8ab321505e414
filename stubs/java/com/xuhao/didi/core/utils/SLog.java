// Stand-in for OkSocket's SLog (com.tonystark.android:socket, not served): only the members this app calls.
package com.xuhao.didi.core.utils;

/**
 * Debug-log switch of the socket layer.
 */
public class SLog {

    private SLog() {
    }

    public static void setIsDebug(boolean isDebug) {
    }
}
