/*
 * One serializable entry of the firmware upgrade whitelist, carrying a single app package name
 * that is read through its getter.
 */
package com.gallelia.ddy.ui.welcome.bean.respone;

import java.io.Serializable;

/**
 * 固件升级白名单：云手机装有其中任一应用时不提示升级
 */
public class MVersionRelationWhiteConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * AppPackage : 应用包名
     */
    private String AppPackage;

    public String getAppPackage() {
        return AppPackage;
    }
}
