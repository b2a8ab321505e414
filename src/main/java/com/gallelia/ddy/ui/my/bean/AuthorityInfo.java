/*
 * Holds one permission entry for display: the system permission string, the name shown to the
 * user, and the explanation of its use. All three are passed in through the constructor.
 */
package com.gallelia.ddy.ui.my.bean;

/**
 * 系统权限说明
 */
public class AuthorityInfo {

    /**
     * 权限名，如android.permission.CAMERA
     */
    public String authorityPermission;

    /**
     * 显示的权限名称
     */
    public String authorityName;

    /**
     * 权限用途说明
     */
    public String authorityUse;

    public AuthorityInfo(String authorityPermission, String authorityName, String authorityUse) {
        this.authorityPermission = authorityPermission;
        this.authorityName = authorityName;
        this.authorityUse = authorityUse;
    }
}
