/*
 * Decides whether the server's update info describes a newer build than the installed one. Update
 * info can be cached with saveUpdateInfo and checked later by the no-argument isNewVersion. The
 * numeric check compares the installed versionCode with VersionInner, while isNewVersionAvailable
 * compares version names part by part. The two package lookups return -1 or null instead of
 * throwing when the package can't be read.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;

public class UpDateVersionUtil {
    /**
     * Shared by all callers; it stays null until saveUpdateInfo runs, and until then
     * isNewVersion() returns false.
     */
    private static UpdateInfo info;

    public static void saveUpdateInfo(UpdateInfo info) {
        UpDateVersionUtil.info = info;
    }

    public static boolean isNewVersion() {
        return isNewVersion(info);
    }

    public static boolean isNewVersion(UpdateInfo mUpdateInfo) {
        if (mUpdateInfo == null) {
            return false;
        }
        boolean needUpdate = false;
        try {
            int mVersionCode = getPackageVersionCode(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName());
            // A VersionInner of 0 or less never counts as newer, and neither does an unreadable
            // installed code (-1). Installed 41 against VersionInner 42 gives true.
            if (mUpdateInfo.VersionInner <= 0) {
                needUpdate = false;
            } else if (mVersionCode != -1 && mVersionCode < mUpdateInfo.VersionInner) {
                needUpdate = true;
            }
        } catch (Exception e) {
            // Any failure here leaves needUpdate false.
            e.printStackTrace();
        }
        return needUpdate;
    }


    public static int getPackageVersionCode(Context context, String packageName) {
        // Returns -1 for a null context, a null or blank name, or a package that isn't installed.
        if (context == null || packageName == null || packageName.trim().equals("")) {
            return -1;
        }

        PackageManager packageMgr = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageMgr.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null ? packageInfo.versionCode : -1;
    }


    /**
     * 比较版本名，判断是否有新版本
     */
    public static boolean isNewVersionAvailable(UpdateInfo mUpdateInfo) {
        try {
            String currentVersion = getPackageVersionName(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName());
            // Version names are compared part by part, numerically where both parts are numbers. A null or empty server version or
            // a null current name gives false. So does a null mUpdateInfo, whose exception is
            // caught below.
            if (mUpdateInfo.Version != null && (!"".equals(mUpdateInfo.Version) && currentVersion != null && (compareVersionNames(currentVersion, mUpdateInfo.Version)) < 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static int compareVersionNames(String a, String b) {
        // Parts are split at literal dots, and a missing trailing part counts as "0", so "1.2"
        // equals "1.2.0".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Parts compare as numbers when both parse, so "1.10" is newer than "1.9". If
                // either part isn't a number (such as "2a" or an empty part), the two trimmed
                // strings compare as text instead.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                // The first differing part decides the sign, and later parts are not looked at.
                return c;
            }
        }
        return 0;
    }

    public static String getPackageVersionName(Context context, String packageName) {
        // Returns null for the same inputs for which getPackageVersionCode returns -1.
        if (context == null || packageName == null || packageName.trim().equals("")) {
            return null;
        }

        PackageManager packageMgr = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageMgr.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     * 始终返回 false
     */
    public static boolean haveFengWoDefaultVersion(Context context) {
        return false;
    }
}
