/*
 * Static wrappers over blankj AppUtils for installing, launching, exiting and querying apps. Most
 * calls forward unchanged. getAppsInfo instead copies each blankj AppInfo into this file's own
 * immutable AppInfo, so callers depend only on this package's type.
 */
package com.zalrezo.ddy.base.util;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 应用信息工具，委托 blankj AppUtils */
public final class AppUtils {

    /**
     * Private so no instances exist; every member is static.
     */
    private AppUtils() {
    }

    /** 已安装应用的信息 */
    public static class AppInfo {
        private final String packageName;
        private final String name;
        private final Drawable icon;
        private final String packagePath;
        private final int versionCode;
        private final boolean isSystem;

        /**
         * Stores every value as given, with no checks, so a null name, icon or path stays null.
         */
        public AppInfo(String packageName, String name, Drawable icon, String packagePath, int versionCode, boolean isSystem) {
            this.packageName = packageName;
            this.name = name;
            this.icon = icon;
            this.packagePath = packagePath;
            this.versionCode = versionCode;
            this.isSystem = isSystem;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public boolean isSystem() {
            return isSystem;
        }
    }

    /**
     * The String and File overloads both forward to the matching blankj installApp.
     */
    public static void installApp(String filePath) {
        com.blankj.utilcode.util.AppUtils.installApp(filePath);
    }

    public static void installApp(File file) {
        com.blankj.utilcode.util.AppUtils.installApp(file);
    }

    public static boolean isAppInstalled(String pkgName) {
        return com.blankj.utilcode.util.AppUtils.isAppInstalled(pkgName);
    }

    public static void launchApp(String packageName) {
        com.blankj.utilcode.util.AppUtils.launchApp(packageName);
    }

    public static void exitApp() {
        com.blankj.utilcode.util.AppUtils.exitApp();
    }

    public static String getAppPackageName() {
        return com.blankj.utilcode.util.AppUtils.getAppPackageName();
    }

    public static String getAppVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    /**
     * Looks up another installed package by name, while the no-argument overload reports this app.
     */
    public static String getAppVersionName(String packageName) {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName(packageName);
    }

    public static int getAppVersionCode() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionCode();
    }

    /**
     * Builds a fresh ArrayList on each call, so the caller can change the returned list without
     * affecting later calls.
     */
    public static List<AppInfo> getAppsInfo() {
        List<AppInfo> list = new ArrayList<>();
        for (com.blankj.utilcode.util.AppUtils.AppInfo info : com.blankj.utilcode.util.AppUtils.getAppsInfo()) {
            // Skips null entries, so the result can be shorter than the blankj list but never
            // holds null.
            if (info == null) continue;
            // Copies the six values field by field; the Drawable icon reference is shared with the
            // blankj object, not duplicated.
            list.add(new AppInfo(info.getPackageName(), info.getName(), info.getIcon(), info.getPackagePath(),
                    info.getVersionCode(), info.isSystem()));
        }
        return list;
    }
}
