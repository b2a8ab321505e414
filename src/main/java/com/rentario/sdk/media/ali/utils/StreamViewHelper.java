/*
 * Reflection helpers that read a view field from another object and return or toggle it. getAgView
 * takes the field name as a parameter, while hideMAgView and showMAgView use fixed names. Each
 * lookup uses getDeclaredField on the object's runtime class, so fields declared only in a
 * superclass are not found. Every failure path returns null or false.
 */
package com.rentario.sdk.media.ali.utils;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Field;

public class StreamViewHelper {

    private static final String TAG = "ViewSize";

    /**
     * Returns the field value only when it is a SurfaceView; a null value, another type or any
     * reflection error yields null.
     */
    public static SurfaceView getAgView(Object obj,String mAgViewName) {
        if (obj == null) return null;

        try {
            // 获取类对象
            Class<?> clazz = obj.getClass();

            // 获取字段
            Field field = clazz.getDeclaredField(mAgViewName);
            // Needed for private fields; without it field.get throws IllegalAccessException.
            field.setAccessible(true);

            // 获取字段值
            Object value = field.get(obj);

            // 检查值是否为 null
            if (value == null) {
                System.err.println("mAgView is null");
                return null;
            }

            // 检查值是否为 SurfaceView 类型
            if (!(value instanceof SurfaceView)) {
                System.err.println("mAgView is not a View, type: " + value.getClass().getName());
                return null;
            }

            return (SurfaceView) value;

        } catch (NoSuchFieldException e) {
            System.err.println("字段 'mAgView' 不存在: " + e.getMessage());
        } catch (IllegalAccessException e) {
            System.err.println("无法访问字段: " + e.getMessage());
        } catch (Exception e) {
            System.err.println("其他错误: " + e.getMessage());
        }

        return null;
    }

    /**
     * 隐藏 mAgView（设置可见性为 GONE）
     * @param obj 目标对象
     * @return true 如果成功隐藏，false 如果失败
     */
    public static boolean hideMAgView(Object obj) {
        // Reads the field named "g", not the name used in the log messages, and sets it to GONE
        // only when it holds a View.
        if (obj == null) return false;

        try {
            // 获取类对象
            Class<?> clazz = obj.getClass();
            // 获取字段
            Field field = clazz.getDeclaredField("g");
            field.setAccessible(true);

            // 获取字段值
            Object value = field.get(obj);

            // 检查值是否为 null
            if (value == null) {
                Log.d(TAG, "mAgView is null");
                return false;
            }

            // 检查值是否为 View 类型
            if (!(value instanceof View)) {
                Log.d(TAG, "mAgView is not a View, type: " + value.getClass().getName());
                return false;
            }

            // 设置可见性为 GONE
            ((View) value).setVisibility(View.GONE);
            Log.d(TAG, "Successfully hidden mAgView");
            return true;

        } catch (NoSuchFieldException e) {
            Log.d(TAG, "字段 'mAgView' 不存在: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d(TAG, "无法访问字段: " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "其他错误: " + e.getMessage());
        }

        return false;
    }

    /**
     * Reads the field "mAgView" and makes it VISIBLE. A null or non-View value, or any exception,
     * returns false, with only a stack trace printed for exceptions.
     */
    public static boolean showMAgView(Object obj) {
        if (obj == null) return false;

        try {
            // 获取类对象
            Class<?> clazz = obj.getClass();

            // 获取字段
            Field field = clazz.getDeclaredField("mAgView");
            field.setAccessible(true);

            // 获取字段值
            Object value = field.get(obj);

            // 检查值是否为 View 类型
            if (value != null && value instanceof View) {
                ((View) value).setVisibility(View.VISIBLE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
