/*
 * Checks and requests Android runtime permissions and interprets the results. checkPermission
 * requests only the missing permissions, in one batch. The Activity or Fragment later receives the
 * answer in its own onRequestPermissionsResult, and onRequestPermissionsResult here maps that
 * answer to a TPermissionType. Every request uses the same request code, which is how the result
 * method recognizes its own requests.
 */
package com.gallelia.ddy.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * 运行时权限
 */
public class PermissionManager {

    /**
     * States returned to callers; stringValue gives the display label for each.
     */
    public enum TPermissionType {
        GRANTED("已授权"), DENIED("未授权"), WAIT("等待授权");
        String stringValue;

        TPermissionType(String string) {
            stringValue = string;
        }

        public String stringValue() {
            return stringValue;
        }
    }

    // 请求相机
    public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;


    /**
     * 检查权限，未授权的权限会发起请求
     */
    public static TPermissionType checkPermission(Activity activity, String... permissions) {
        int count = permissions.length;
        boolean isGranted = true;
        ArrayList<String> temp = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            isGranted = ContextCompat.checkSelfPermission(activity, permissions[i]) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                temp.add(permissions[i]);
            }
        }
        if (!temp.isEmpty()) {
            PermissionManager.requestPermission(activity, temp.toArray(new String[temp.size()]));
        }
        // When nothing is missing, including an empty permissions argument, no request is sent and
        // the result is GRANTED; otherwise WAIT means the answer is still pending.
        return (temp.size() <= 0 ? TPermissionType.GRANTED : TPermissionType.WAIT);
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_TAKE_PHOTO);
    }

    /**
     * Fragment variant: the result goes to the fragment's own onRequestPermissionsResult rather
     * than the Activity's.
     */
    public static void requestFragmentPermission(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, PERMISSION_REQUEST_TAKE_PHOTO);
    }

    /**
     * 处理权限请求结果，只判断 needCheckPermissions 中的权限
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, String... needCheckPermissions) {
        // Results for any other request code return WAIT, since this class did not start those
        // requests.
        if (requestCode == PERMISSION_REQUEST_TAKE_PHOTO) {
            // Empty result arrays mean the request was cancelled or interrupted.
            boolean granted = grantResults.length > 0;
            int count = permissions.length;
            for (int i = 0; i < count; i++) {
                // grantResults is indexed in step with permissions. Denials of permissions not
                // listed in needCheckPermissions are ignored, so an empty list yields GRANTED
                // unless the request was cancelled.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    for (String permission : needCheckPermissions) {
                        if (TextUtils.equals(permission, permissions[i])) {
                            granted = false;
                        }
                    }
                }
            }
            if (granted) {
                return TPermissionType.GRANTED;
            } else if (!granted) {
                return TPermissionType.DENIED;
            }
            return TPermissionType.WAIT;
        }
        return TPermissionType.WAIT;
    }
}
