/*
 * Serializes an object to JSON and parses JSON into a given class, with both calls forwarded to
 * blankj GsonUtils.
 */
package com.zalrezo.ddy.base.util;

/** Gson 工具，委托 blankj GsonUtils */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return com.blankj.utilcode.util.GsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return com.blankj.utilcode.util.GsonUtils.fromJson(json, type);
    }
}
