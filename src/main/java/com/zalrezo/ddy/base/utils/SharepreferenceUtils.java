/*
 * Stores values in SharedPreferences in three ways: plain typed keys in the package-named default
 * file, ordered string lists spread over numbered keys, and objects serialized with Gson next to a
 * second key that names their class. saveClass and jsonToClass form a pair: jsonToClass splits the
 * type string that saveClass writes to rebuild a Type, so both depend on the same suffix and
 * separator. Methods that take a context go through MySharepreferenceUtil to get a usable one; the
 * rest always use the running application.
 */
package com.zalrezo.ddy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * SharedPreferences 工具：键值读写（应用默认文件）、字符串数组、以及对象按 JSON 保存。
 */
public class SharepreferenceUtils {

    /** 保存对象时，与节点同名加此后缀的键记录对象类型，读取时据此还原 */
    private static final String TYPE_SUFFIX = "_class_type";
    /**
     * Joins the container class and the element class in the type record, for example
     * "java.util.ArrayList|java.lang.String".
     */
    private static final String TYPE_SEPARATOR = "|";

    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * 对象转成 JSON 存入 fileName 文件的 nodeName 节点，类型另存于 nodeName + "_class_type"；null 清空该节点。
     * 集合按首个非空元素的类型记录元素类型（空集合读回为空集合）。
     */
    public static void saveClass(Context context, String fileName, String nodeName, Object object) {
        try {
            SharedPreferences sp = MySharepreferenceUtil.getPreferences(context, fileName);
            if (object == null) {
                // The node is set to "" rather than removed. With the type key gone, jsonToClass
                // returns null for it.
                sp.edit().putString(nodeName, "").remove(nodeName + TYPE_SUFFIX).apply();
                return;
            }
            String type = object.getClass().getName();
            // 列表、集合按可实例化的 ArrayList / LinkedHashSet 还原（如 Arrays.asList 的结果无法直接创建）
            if (object instanceof List) {
                type = ArrayList.class.getName();
            } else if (object instanceof Set) {
                type = LinkedHashSet.class.getName();
            }
            // Only the first non-null element decides the element type. An empty or all-null
            // collection records no element type.
            if (object instanceof Collection) {
                for (Object item : (Collection<?>) object) {
                    if (item != null) {
                        type = type + TYPE_SEPARATOR + item.getClass().getName();
                        break;
                    }
                }
            }
            // Both keys go through one editor, so a single apply writes them together.
            sp.edit().putString(nodeName, GSON.toJson(object))
                    .putString(nodeName + TYPE_SUFFIX, type)
                    .apply();
        } catch (Exception e) {
            CLog.e("SharepreferenceUtils", "saveClass " + nodeName + " failed: " + e);
        }
    }

    /**
     * 读出 saveClass 保存的对象；节点为空、无类型记录或解析失败时返回 null。
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonToClass(Context context, String fileName, String nodeName) {
        try {
            SharedPreferences sp = MySharepreferenceUtil.getPreferences(context, fileName);
            String json = sp.getString(nodeName, "");
            String type = sp.getString(nodeName + TYPE_SUFFIX, "");
            // A missing value or a missing type counts as nothing saved, which also covers a node
            // cleared by passing a null object.
            if (TextUtils.isEmpty(json) || TextUtils.isEmpty(type)) {
                return null;
            }
            // The separator is escaped because split takes a regular expression, and a bare |
            // would split between every character.
            String[] names = type.split("\\" + TYPE_SEPARATOR);
            // A stored class name that cannot be loaded makes forName throw, and the catch returns
            // null, as it does for bad JSON.
            Class<?> clazz = Class.forName(names[0]);
            Type target = clazz;
            // Without an element type, a collection is parsed as a raw type, so its elements come
            // back as Gson's default types, such as maps and doubles, rather than the saved class.
            if (names.length > 1 && Collection.class.isAssignableFrom(clazz)) {
                target = TypeToken.getParameterized(clazz, Class.forName(names[1])).getType();
            }
            return (T) GSON.fromJson(json, target);
        } catch (Exception e) {
            CLog.e("SharepreferenceUtils", "jsonToClass " + nodeName + " failed: " + e);
            return null;
        }
    }

    public static void setSharedPreferencesToString(String key, String value) {
        getDefault().edit().putString(key, value).apply();
    }

    public static String getSharedPreferencesToString(String key, String defValue) {
        return getDefault().getString(key, defValue);
    }

    public static void setSharePreferencesToBoolean(String key, boolean value) {
        getDefault().edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferencesToBoolean(String key, boolean defValue) {
        return getDefault().getBoolean(key, defValue);
    }

    public static void setSharePreferencesToInt(String key, int value) {
        getDefault().edit().putInt(key, value).apply();
    }

    public static int getSharedPreferencesToInt(String key, int defValue) {
        return getDefault().getInt(key, defValue);
    }

    public static void setSharedPreferencesToLong(String key, long value) {
        getDefault().edit().putLong(key, value).apply();
    }

    public static long getSharedPreferencesToLong(String key, long defValue) {
        return getDefault().getLong(key, defValue);
    }

    /**
     * 按顺序保存字符串列表：key_size 记录个数，key_0.. 依次保存元素，多余的旧元素被删除。
     */
    public static boolean saveArray(String key, ArrayList<String> list) {
        SharedPreferences sp = getDefault();
        // The old size is read so that entries beyond the new size can be removed; shrinking from
        // 5 to 2 removes key_2 through key_4.
        int oldSize = sp.getInt(key + "_size", 0);
        int size = list == null ? 0 : list.size();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key + "_size", size);
        for (int i = 0; i < size; i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        for (int i = size; i < oldSize; i++) {
            editor.remove(key + "_" + i);
        }
        // Unlike the apply used elsewhere in this class, commit writes synchronously and reports
        // whether it succeeded.
        return editor.commit();
    }

    /**
     * 读出 saveArray 保存的列表，从不返回 null。
     */
    public static ArrayList<String> getArray(String key) {
        SharedPreferences sp = getDefault();
        int size = sp.getInt(key + "_size", 0);
        // The max guards against a negative stored size, which would make the ArrayList
        // constructor throw.
        ArrayList<String> list = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            // A missing entry is skipped, so the list can be shorter than key_size. For example, a
            // null element passed to saveArray becomes a removal in the editor.
            String item = sp.getString(key + "_" + i, null);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** 不带 Context 的读写使用应用的默认 SharedPreferences 文件 */
    private static SharedPreferences getDefault() {
        Context app = com.blankj.utilcode.util.Utils.getApp();
        // packageName + "_preferences" is the file the platform's default SharedPreferences uses,
        // so values are shared with code that reads that default file.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
