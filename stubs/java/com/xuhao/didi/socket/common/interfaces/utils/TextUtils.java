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

    /** Null-safe comparison of two strings by their characters. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
