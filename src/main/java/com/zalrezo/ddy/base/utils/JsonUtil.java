package com.zalrezo.ddy.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转（Gson），解析失败时返回 null 而不抛出。
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * JSON 转为 clazz 的对象；空串或格式不符返回 null。
     */
    public static <T> T parsData(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            CLog.e("JsonUtil", "parsData " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 转为泛型类型（如 TypeToken 的 getType()）的对象；空串或格式不符返回 null。
     */
    public static <T> T parsData(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            CLog.e("JsonUtil", "parsData " + type + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 对象转 JSON 字符串；失败时返回 null。
     */
    public static String class2Data(Object object) {
        return objectToString(object);
    }

    /**
     * 对象转 JSON 字符串；失败时返回 null。
     */
    public static String objectToString(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            CLog.e("JsonUtil", "objectToString failed: " + e.getMessage());
            return null;
        }
    }
}
