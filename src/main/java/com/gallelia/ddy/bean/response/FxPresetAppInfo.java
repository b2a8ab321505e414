/*
 * Reply for an order's preset apps: UnInstallApps names packages to remove, and InstallApps pairs
 * each package with its installer URL.
 */
package com.gallelia.ddy.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 订单预装配置：需要卸载与需要安装的应用
 */
public class FxPresetAppInfo implements NoProGuard {
    public List<UnInstallAppsBean> UnInstallApps;
    public List<InstallAppsBean> InstallApps;

    public static class UnInstallAppsBean implements NoProGuard {
        public String AppPackageName;
    }

    public static class InstallAppsBean implements NoProGuard {
        public String AppPackageName;
        public String AppUrl;//安装包下载地址
    }
}
