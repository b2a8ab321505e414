/*
 * Checks whether input matches a regular expression through blankj RegexUtils.
 */
package com.zalrezo.ddy.base.util;

/** 正则工具，委托 blankj RegexUtils */
public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isMatch(regex, input);
    }
}
