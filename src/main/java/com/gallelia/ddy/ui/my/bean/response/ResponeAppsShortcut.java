/*
 * Carries one shortcut's package name, exposed only through its getter.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 应用捷径
 */
public class ResponeAppsShortcut {

    /**
     * 应用包名
     */
    private String PackageName;

    public String getPackageName() {
        return PackageName;
    }
}
