/*
 * Request that adds a single PackageNames string to the base request values; it is stored and
 * returned unchanged.
 */
package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 应用捷径
 */

public class RequestAppsShortcut extends BaseRequestValueInfo {

    private String PackageNames;

    public String getPackageNames() {
        return PackageNames;
    }

    public void setPackageNames(String PackageNames) {
        this.PackageNames = PackageNames;
    }
}
