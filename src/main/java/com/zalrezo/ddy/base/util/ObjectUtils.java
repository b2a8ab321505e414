/*
 * Checks that a collection is not empty by forwarding to blankj ObjectUtils.
 */
package com.zalrezo.ddy.base.util;

import java.util.Collection;

/** 对象判空工具，委托 blankj ObjectUtils */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return com.blankj.utilcode.util.ObjectUtils.isNotEmpty(collection);
    }
}
