/*
 * Static entry points for the update APK download. The code builds an ApkDownloadInfo, or reuses
 * one the download library is still running for the same URL. It queues the download with
 * BaseDownloadOperate and installs the saved file once it is complete. The save path is derived
 * only from the URL, and this is how an existing download is recognised. loadFile is a separate
 * path that hands any file to the system DownloadManager.
 */
package com.gallelia.ddy.ui.update.model;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.BaseDownloadWorker;
import com.base.download.kernel.BaseDownloadInfo;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MD5Util;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;

import java.io.File;

/**
 * apk 下载入口：创建下载信息、加入下载队列、下载完成后安装
 */
public class DownloadModel {
    private static final String TAG = "DownloadModel";

    /**
     * 加入下载队列，从头下载；同一地址的任务正在进行时不重复加入
     */
    public static void addNewDownloadTask(Context context, ApkDownloadInfo apkDownloadInfo) {
        // A null info or an empty URL is dropped silently, with no callback and no state change.
        if (apkDownloadInfo == null || TextUtils.isEmpty(apkDownloadInfo.getUrl())) {
            return;
        }
        BaseDownloadOperate.addNewDownloadTask(context, apkDownloadInfo);
    }

    /**
     * 下载任务由 BaseDownloadOperate 的线程池执行，各任务完成后自行结束，这里没有常驻的下载服务需要停止
     */
    public static void stop(Context context) {
        // This only logs. Callers can invoke it without any effect on running downloads.
        CLog.i(TAG, "stop");
    }

    /**
     * 下载完成：安装 apk
     */
    public static void downloadCompleteApk(ApkDownloadInfo apkDownloadInfo) {
        if (apkDownloadInfo == null) {
            return;
        }
        // The path is rebuilt from saveDir and saveName, the same parts createApkDownloadInfo set.
        // A missing file logs and returns, with no message shown to the user.
        File file = new File(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName());
        if (!file.exists()) {
            CLog.e(TAG, "apk not found: " + file.getAbsolutePath());
            return;
        }
        AppUtils.installApp(file);
    }

    /**
     * 创建（或取回正在下载的）apk 下载信息。
     * 同一地址的任务正在下载器中时返回该任务；apk 已下载完成时状态为已下载。
     *
     * @param url            下载地址
     * @param appName        应用名
     * @param packageName    包名
     * @param versionName    版本名
     * @param identification 下载记录的唯一标识
     * @param callBack       下载回调
     */
    public static ApkDownloadInfo createApkDownloadInfo(String url, String appName, String packageName, String versionName,
                                                        String identification, BaseDownloadWorker.DownloadCallBack callBack) {
        // A task for this URL that the library still tracks is returned as it is. Only its
        // callback is replaced, so a newly opened dialog receives that task's progress. The
        // identification and names passed in are ignored in that case.
        BaseDownloadInfo running = BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        if (running instanceof ApkDownloadInfo) {
            running.setCallBack(callBack);
            return (ApkDownloadInfo) running;
        }
        ApkDownloadInfo apkDownloadInfo = new ApkDownloadInfo();
        apkDownloadInfo.setIdentification(identification);
        apkDownloadInfo.setUrl(url);
        apkDownloadInfo.setSaveDir(getSaveDir());
        apkDownloadInfo.setSaveName(getFileName(url));
        apkDownloadInfo.appName = appName;
        apkDownloadInfo.packageName = packageName;
        apkDownloadInfo.versionName = versionName;
        // The file name depends only on the URL, so a file saved from an earlier run of the same
        // URL marks the new info as downloaded. The button then offers to install instead of
        // downloading again.
        if (new File(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName()).exists()) {
            apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadedState());
        }
        apkDownloadInfo.setCallBack(callBack);
        return apkDownloadInfo;
    }

    /**
     * 交给系统下载管理器下载文件到公共下载目录（H5 调用）
     *
     * @param path 文件地址
     * @param name 保存的文件名，为空时取地址最后一段
     */
    public static void loadFile(String path, String name) {
        try {
            Uri uri = Uri.parse(path);
            String fileName = TextUtils.isEmpty(name) ? uri.getLastPathSegment() : name;
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) BaseApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            ToastUtils.showLong("开始下载：" + fileName);
        } catch (Exception e) {
            CLog.e(TAG, "loadFile failed: " + e.getMessage());
        }
    }

    /**
     * apk 保存目录，外部私有目录不可用时使用内部 files/app/
     */
    private static String getSaveDir() {
        // getExternalFilesDir("") is the app's external files root. It can be null when external
        // storage is unavailable.
        File file = BaseApplication.getInstance().getExternalFilesDir("");
        if (null == file || !file.exists()) {
            // Unlike the external path, this fallback appends an app folder. Both results end with
            // a separator, so they can be joined directly with a file name.
            return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "app" + File.separator;
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 以地址的 MD5 作为文件名
     */
    private static String getFileName(String url) {
        // The same URL always produces the same name, so repeated downloads of one URL overwrite
        // and detect the same file.
        return MD5Util.MD5(url) + ".apk";
    }
}
