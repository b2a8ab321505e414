/*
 * Keeps one JSON object per name in memory and mirrors it to a file, so each put or clear rewrites
 * the whole file at once. getInstance caches one object per name, and the constructor reads the
 * file only once. Later reads come from memory, so changes made to the file by other means are not
 * seen. The directory is chosen in the constructor, from the context given to init or else the
 * running application, so init only has an effect if it runs before the first getInstance.
 */
package com.zalrezo.ddy.base.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 JSON 文件保存的小型键值表，一个名字一个文件；优先放在应用的外部存储目录（SDUtils/ 下），不可用时放内部存储。
 */
public class SDUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Entries live for the life of the process; different names map to different files in the same
     * directory.
     */
    private static final Map<String, SDUtils> INSTANCES = new HashMap<>();
    private static Context sContext;

    private final File file;
    private JSONObject data;

    public static void init(Context context) {
        // Only the application context is kept, so a passed Activity is not held by this static
        // field.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static SDUtils getInstance(String name) {
        // Locking keeps two threads from building two objects, and so two in-memory copies, for
        // the same name.
        synchronized (INSTANCES) {
            SDUtils instance = INSTANCES.get(name);
            if (instance == null) {
                instance = new SDUtils(name);
                INSTANCES.put(name, instance);
            }
            return instance;
        }
    }

    private SDUtils(String name) {
        Context context = sContext != null ? sContext : com.blankj.utilcode.util.Utils.getApp();
        File base = null;
        try {
            // A null result, meaning no usable external storage, and an exception both lead to
            // internal storage.
            base = context.getExternalFilesDir(null);
        } catch (Exception ignored) {
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "SDUtils");
        // A failed mkdirs is only logged. Later saves then fail and log as well, while values
        // still live in memory.
        if (!dir.exists() && !dir.mkdirs()) {
            CLog.w("SDUtils", "cannot create " + dir);
        }
        file = new File(dir, name);
        // A missing, unreadable or malformed file gives an empty object, so the store starts empty
        // instead of failing.
        data = load(file);
        CLog.i("SDUtils", "file path=" + file.getAbsolutePath());
    }

    public synchronized void put(String key, String value) {
        try {
            data.put(key, value);
            // The memory copy changes first, so if the write fails the value stays readable in
            // this process but is not on disk.
            save();
        } catch (JSONException e) {
            CLog.e("SDUtils", "put " + key + ": " + e.getMessage());
        }
    }

    public synchronized void put(String key, int value) {
        try {
            data.put(key, value);
            save();
        } catch (JSONException e) {
            CLog.e("SDUtils", "put " + key + ": " + e.getMessage());
        }
    }

    public synchronized int getInt(String key, int defValue) {
        // optInt also converts numeric strings, so a value saved as "42" reads back as 42, while a
        // non-numeric string gives defValue.
        return data.has(key) ? data.optInt(key, defValue) : defValue;
    }

    /**
     * 不存在的键返回 ""。
     */
    public synchronized String getString(String key) {
        // optString turns a stored number into text, so an int saved as 5 reads back as "5".
        return data.has(key) ? data.optString(key, "") : "";
    }

    public synchronized void clear() {
        data = new JSONObject();
        save();
    }

    private void save() {
        OutputStream out = null;
        try {
            // Opening with append false truncates the file, so each save replaces the whole
            // content with the current object.
            out = new FileOutputStream(file, false);
            out.write(data.toString().getBytes(UTF8));
        } catch (IOException e) {
            CLog.e("SDUtils", "save " + file + ": " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    private static JSONObject load(File file) {
        if (!file.isFile()) {
            return new JSONObject();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length. The loop below fills it, because a single
            // read may return fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, only the bytes actually read are parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(bytes, 0, read, UTF8));
        } catch (Exception e) {
            CLog.w("SDUtils", "load " + file + ": " + e.getMessage());
            return new JSONObject();
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
