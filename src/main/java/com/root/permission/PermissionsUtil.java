/*
 * Checks runtime permissions and, when some are missing, launches PermissionActivity with the
 * missing names, their remarks and a request key, parking the caller's callback in a static map
 * under that key. If nothing is missing, the callback's success method runs at once on the calling
 * thread and no activity starts. The varargs overload only wraps the names into PermissionBean
 * objects and delegates. The callback stays in the map until takeCallback removes it by key.
 */
package com.root.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.root.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请：已全部授予时直接回调成功，否则打开透明的 PermissionActivity 向系统申请，
 * 结果回调到 PermissionCallback（主线程）。context 可以不是 Activity。
 */
public class PermissionsUtil {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REMARKS = "remarks";
    static final String EXTRA_KEY = "key";

    // 等待结果的回调，只在主线程读写
    private static final Map<String, PermissionCallback> sCallbacks = new HashMap<>();
    /**
     * Incremented before use, so keys start at "1"; each request gets a new key even when the same
     * callback is passed twice.
     */
    private static int sRequestIndex;

    public static void requestPermissions(Context context, PermissionCallback callback, String... permissions) {
        List<PermissionBean> list = new ArrayList<>();
        // A null array becomes an empty list, which ends in an immediate success callback.
        if (permissions != null) {
            for (String permission : permissions) {
                PermissionBean bean = new PermissionBean();
                bean.PermissionName = permission;
                list.add(bean);
            }
        }
        requestPermissions(context, callback, list);
    }

    public static void requestPermissions(Context context, PermissionCallback callback, List<PermissionBean> permissions) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> remarks = new ArrayList<>();
        if (permissions != null) {
            for (PermissionBean bean : permissions) {
                // Skips null beans, empty names and names already queued, so remarks stay
                // index-aligned with names; for example [CAMERA, CAMERA] yields one entry.
                if (bean == null || TextUtils.isEmpty(bean.PermissionName) || names.contains(bean.PermissionName)) {
                    continue;
                }
                if (!hasPermission(context, bean.PermissionName)) {
                    names.add(bean.PermissionName);
                    // A null remark becomes "", so the two lists always have equal length.
                    remarks.add(bean.Remarks == null ? "" : bean.Remarks);
                }
            }
        }
        if (names.isEmpty()) {
            if (callback != null) {
                callback.requestPermissionsSuccess();
            }
            return;
        }
        String key = String.valueOf(++sRequestIndex);
        sCallbacks.put(key, callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, names);
        intent.putStringArrayListExtra(EXTRA_REMARKS, remarks);
        intent.putExtra(EXTRA_KEY, key);
        // Starting an activity from a non-Activity context, such as an Application, needs
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean hasPermission(Context context, String permission) {
        // Android 11 起分区存储下写存储权限不再起作用（targetSdk 33+ 系统也不再授予），视为已有
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 取出并移除等待结果的回调
     */
    static PermissionCallback takeCallback(String key) {
        return key == null ? null : sCallbacks.remove(key);
    }
}
