/*
 * Static helpers for game download screens: a readable package size, a version comparison, checks
 * for a downloaded APK and its ".temp" partial file, percent progress, and reading the version
 * name from an APK archive. checkTempFileExist is the only helper with side effects. When the temp
 * file is missing, it toasts, resets the record to the new state, deletes it from ApkDownloadDao
 * and posts an AppChangedEvent so that subscribers can rebuild their download info.
 */
package com.gallelia.ddy.ui.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.base.download.BaseDownloadStateFactory;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.dao.ApkDownloadDao;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏有关的工具类
 */

public class GameUtils {
    public static String formatPackageSize(long size) {
        double sizeDouble;
        // The GB branch needs a size strictly above 1 GiB, so exactly 1073741824 bytes gives
        // "1024.00MB", while 1610612736 gives "1.50GB". String.format uses the default locale, so
        // the decimal separator can differ.
        if (size > 1024 * 1024 * 1024){
            sizeDouble = size / (1024 * 1024 * 1024.0d);
            return String.format("%.2fGB",sizeDouble);
        }else {
            sizeDouble = size / (1024 * 1024.0d);
            return String.format("%.2fMB",sizeDouble);
        }
    }

    /**
     * 版本号比较：0 代表相等，大于0代表version1大于version2，小于0代表version1小于version2
     */
    public static int compareVersion(String version1, String version2) {
        // Splits on '.' or '_', and the limit -1 keeps trailing empty pieces, so "1.2." gives
        // three parts and the last one parses as 0.
        String[] v1 = version1.split("[\\._]", -1);
        String[] v2 = version2.split("[\\._]", -1);

        int v1Len = v1.length;
        int v2Len = v2.length;

        int len = Math.min(v1Len, v2Len);
        for (int i = 0; i < len; i++) {
            int v1Int = parseVer(v1[i]);
            int v2Int = parseVer(v2[i]);
            if (v1Int != v2Int) {
                // Returns the difference, so callers should rely only on its sign. For example,
                // "1.10" vs "1.9" gives 10 - 9 = 1, which means version1 is newer.
                return v1Int - v2Int;
            }
        }
        // When the shared parts are equal, the longer version wins even if its extra parts are
        // zero: "1.0.0" vs "1.0" returns 1.
        return v1Len - v2Len;
    }

    private static int parseVer(String verStr) {
        int ver;
        try {
            // Non-numeric or out-of-range pieces, such as "beta" or "", fall back to 0.
            ver = Integer.parseInt(verStr);
        } catch (Exception e) {
            ver = 0;
        }
        return ver;
    }


    public static String getTempFileName(String saveName) {
        // The ".temp" suffix marks an unfinished download; checkTempFileExist looks for this name.
        return saveName + ".temp";
    }

    /**
     * 检查“.temp”文件是否存在
     * @param apkDownloadInfo
     * @return
     */
    public static boolean checkTempFileExist(ApkDownloadInfo apkDownloadInfo) {
        String tempFileName = getTempFileName(apkDownloadInfo.getSaveName());
        File tempFile = new File(apkDownloadInfo.getSaveDir(), tempFileName);
        boolean isExist = tempFile.exists();
        // A missing temp file means the partial download is gone. The record is reset and deleted,
        // and the package is announced as changed.
        if (!isExist) {
            ToastUtils.showLong(R.string.game_apk_file_changed);
            apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
            ApkDownloadDao.getInstance().delete(apkDownloadInfo);
            EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent("",apkDownloadInfo.packageName));
        }
        return isExist;
    }

    /**
     * 检查文件是否存在
     * @param apkDownloadInfo
     * @return
     */
    public static boolean checkFileExist(ApkDownloadInfo apkDownloadInfo) {
        File apkFile = new File(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName());
        return apkFile.exists();
    }

    /**
     * 获取当前进度
     * @param apkDownloadInfo
     * @return
     */
    public static int getProgress(ApkDownloadInfo apkDownloadInfo) {
        // The zero checks prevent division by zero when the full size is unknown. For example, 50
        // of 200 bytes gives 25.
        if (apkDownloadInfo.getdSize() == 0 || apkDownloadInfo.getfSize() == 0) return 0;
        return (int)(apkDownloadInfo.getdSize() * 100 / apkDownloadInfo.getfSize());
    }

    /**
     * 获取手机上的apk文件的版本号
     * @param context
     * @param apkPath
     * @return
     */
    public static String getApkVersionName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if(info != null){
            return info.versionName;
        }else{
            // "0" is returned when the archive cannot be parsed, and it compares lower than any
            // positive version in compareVersion.
            return "0";
        }
    }
}
