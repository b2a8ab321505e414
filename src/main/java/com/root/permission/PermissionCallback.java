package com.root.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallback {

    /**
     * 全部权限已授予
     */
    void requestPermissionsSuccess();

    /**
     * 有权限被拒绝，下次还可以再申请
     */
    void denyPermission(String[] permissions);

    /**
     * 有权限被拒绝且勾选了不再询问，只能到设置里打开
     */
    void denyNotRemindPermission(String[] permissions);
}
