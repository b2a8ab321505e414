/*
 * Wraps PermissionsUtil to request one runtime permission, either camera or external-storage
 * write, with rationale text taken from string resources. Each method builds a one-entry
 * PermissionBean list and reports the outcome to an optional PermissionResult. Granting calls
 * onOk, a plain denial shows a long error toast and calls onNo, and a denial with "don't ask
 * again" calls onNo. For storage, a denial of that kind also opens PermissionDialog.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.PermissionDialog;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.root.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PermissionTool {


    public static void requestCameraPermission(Context mContext, PermissionResult result) {

        List<PermissionBean> getPermissionList = new ArrayList<>();
        PermissionBean permissionBean = new PermissionBean();
        // The literal is the platform's camera permission name, as in Manifest.permission.CAMERA.
        permissionBean.PermissionName = "android.permission.CAMERA";
        // Remarks carries the localized use_camera_tip text that goes to PermissionsUtil alongside
        // the permission name.
        permissionBean.Remarks = mContext.getString(R.string.use_camera_tip);
        getPermissionList.add(permissionBean);
        PermissionsUtil.requestPermissions(mContext, new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                CLog.i("LBSSSS", "权限成功");
                // result may be null; onOk is called on success, and onNo on denial.
                if (result != null) {
                    result.onOk();
                }
            }

            @Override
            public void denyPermission(String[] permissionName) {
                CLog.i("LBSSSS", "权限失败");
                // A plain denial shows a toast and reports onNo to result.
                ToastUtils.showLong(R.string.error_permission);
                if (result != null) {
                    result.onNo();
                }
            }

            @Override
            public void denyNotRemindPermission(String[] permissionName) {
                // A permanent camera denial is logged and reported, unlike storage, which also shows a dialog.
                CLog.i("LBSSSS", "权限失败");
                if (result != null) {
                    result.onNo();
                }
            }
        }, getPermissionList);
    }

    /**
     * Each outcome callback in this class calls exactly one of these methods, or none when result
     * is null.
     */
    public interface PermissionResult {
        void onOk();

        void onNo();
    }

    public static void requestSDWritePermission(Context mContext, PermissionResult result) {
        List<PermissionBean> getPermissionList = new ArrayList<>();
        PermissionBean permissionBean = new PermissionBean();
        // The literal is the platform's external-storage write permission name, as in
        // Manifest.permission.WRITE_EXTERNAL_STORAGE.
        permissionBean.PermissionName = "android.permission.WRITE_EXTERNAL_STORAGE";
        permissionBean.Remarks = mContext.getString(R.string.authority_use_external_storage_dialog);
        getPermissionList.add(permissionBean);
        PermissionsUtil.requestPermissions(mContext, new PermissionCallback() {
            @Override
            public void requestPermissionsSuccess() {
                CLog.i("LBSSSS", "权限成功");
                if (result != null) {
                    result.onOk();
                }
            }

            @Override
            public void denyPermission(String[] permissionName) {
                CLog.i("LBSSSS", "权限失败");
                // Uses the same error_permission toast as the camera request.
                ToastUtils.showLong(R.string.error_permission);
                if (result != null) {
                    result.onNo();
                }
            }

            @Override
            public void denyNotRemindPermission(String[] permissionName) {
                CLog.i("LBSSSS", "权限失败");
                // A permanent storage denial reports onNo and opens PermissionDialog with a null
                // callback.
                if (result != null) {
                    result.onNo();
                }
                // The dialog is shown even when result is null, after onNo has been reported.
                PermissionDialog.showDialog(mContext, null);
            }
        }, getPermissionList);
    }
}
