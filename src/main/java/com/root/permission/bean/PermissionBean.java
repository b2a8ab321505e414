package com.root.permission.bean;

/**
 * 要申请的权限及申请理由
 */
public class PermissionBean {
    // 权限名，如 Manifest.permission.CAMERA
    public String PermissionName;
    // 申请理由，用户拒绝过后再次申请时展示
    public String Remarks;
}
