/*
 * Uses reflection to null out or remove references held in other objects' fields, including
 * private and inherited ones. Every public method swallows failures, so a missing field, wrong
 * type or access error leaves things as they were. findField walks the class chain, and readField
 * and setNull do the guarded get and set.
 */
package com.zalrezo.ddy.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/** 通过反射清空第三方 SDK 残留的引用，防止内存泄漏；找不到或清不掉时静默忽略 */
public final class LeakCleaner {

    private LeakCleaner() {
    }

    /** 把 target 上名为 fieldName 的引用字段置 null（含父类字段） */
    public static void clearField(Object target, String fieldName) {
        // A null target does nothing.
        if (target == null) return;
        setNull(findField(target.getClass(), fieldName), target);
    }

    /** 把类 className 的静态引用字段 fieldName 置 null */
    public static void clearStaticField(String className, String fieldName) {
        try {
            Field field = findField(Class.forName(className), fieldName);
            // Only static fields are cleared, because Field.set with a null target throws for an
            // instance field.
            if (field != null && Modifier.isStatic(field.getModifiers())) {
                setNull(field, null);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 从 target 的 Map 字段 mapFieldName 中移除 key */
    public static void clearMapField(Object target, String mapFieldName, Object key) {
        // readField returns null when the field is missing or unreadable, so the instanceof check
        // also covers that case.
        Object map = readField(target, mapFieldName);
        if (map instanceof Map) {
            try {
                ((Map<?, ?>) map).remove(key);
            } catch (Throwable ignored) {
            }
        }
    }

    /** 把 target.outerFieldName 对象上的 innerFieldName 字段置 null */
    public static void clearFieldOfField(Object target, String outerFieldName, String innerFieldName) {
        // When the outer field is missing or holds null, clearField receives null and returns at
        // once.
        clearField(readField(target, outerFieldName), innerFieldName);
    }

    private static Object readField(Object target, String fieldName) {
        if (target == null) return null;
        Field field = findField(target.getClass(), fieldName);
        if (field == null) return null;
        try {
            return field.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void setNull(Field field, Object target) {
        // Primitive fields cannot hold null, so they are skipped instead of letting set throw.
        if (field == null || field.getType().isPrimitive()) return;
        try {
            field.set(target, null);
        } catch (Throwable ignored) {
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        // Walks from the runtime class through its superclasses and stops before Object. The first
        // class that declares the name wins, so a subclass field hides a parent field with the
        // same name.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Opens private fields for get and set; if this or the lookup throws, the loop
                // moves on to the superclass.
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }
        // Returns null when no class in the chain declares the field.
        return null;
    }
}
