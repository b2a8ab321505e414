/*
 * Thin instance wrapper around a blankj SPUtils for SharedPreferences access. Each getInstance
 * call makes a new wrapper, and every read, write, remove and clear forwards to the wrapped
 * object. Typed put and get overloads cover String, int, long, float, boolean and string sets.
 */
package com.zalrezo.ddy.base.util;

import java.util.Set;

/** SharedPreferences 工具，包装 blankj SPUtils 实例 */
public final class SPUtils {

    /**
     * This is the only state, and every method acts on it.
     */
    private final com.blankj.utilcode.util.SPUtils sp;

    /**
     * Private, so instances come only from the getInstance factories.
     */
    private SPUtils(com.blankj.utilcode.util.SPUtils sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(com.blankj.utilcode.util.SPUtils.getInstance());
    }

    /**
     * The spName value selects a named preferences file, while the no-argument form uses blankj's
     * default file.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(com.blankj.utilcode.util.SPUtils.getInstance(spName));
    }

    public void put(String key, String value) {
        sp.put(key, value);
    }

    public void put(String key, int value) {
        sp.put(key, value);
    }

    public void put(String key, long value) {
        sp.put(key, value);
    }

    public void put(String key, float value) {
        sp.put(key, value);
    }

    public void put(String key, boolean value) {
        sp.put(key, value);
    }

    /**
     * The isCommit flag is passed through to blankj, which decides how the write is saved.
     */
    public void put(String key, boolean value, boolean isCommit) {
        sp.put(key, value, isCommit);
    }

    public void put(String key, Set<String> value, boolean isCommit) {
        sp.put(key, value, isCommit);
    }

    /**
     * With no default given, blankj supplies its own fallback for a missing key.
     */
    public String getString(String key) {
        return sp.getString(key);
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return sp.getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        return sp.getStringSet(key);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.remove(key);
    }

    /**
     * Removes every key in this preferences file.
     */
    public void clear() {
        sp.clear();
    }

    public void clear(boolean isCommit) {
        sp.clear(isCommit);
    }
}
