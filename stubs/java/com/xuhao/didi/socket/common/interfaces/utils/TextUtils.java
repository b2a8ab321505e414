// Stand-in for OkSocket's TextUtils (com.tonystark.android:socket, not served): only the members this app calls.
package com.xuhao.didi.socket.common.interfaces.utils;

/**
 * String helpers that need no Android classes.
 */
public class TextUtils {

    private TextUtils() {
    }

    /** True for null or a zero-length string. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
