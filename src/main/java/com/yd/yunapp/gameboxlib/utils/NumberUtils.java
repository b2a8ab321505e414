package com.yd.yunapp.gameboxlib.utils;

/** Lenient number parsing for values read from strings. */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** A null, blank or non-integer string gives 0. */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
