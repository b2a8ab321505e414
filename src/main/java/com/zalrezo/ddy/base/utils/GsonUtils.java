package com.zalrezo.ddy.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 薄封装：共用一个 Gson 实例，解析异常照常抛给调用方。
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
