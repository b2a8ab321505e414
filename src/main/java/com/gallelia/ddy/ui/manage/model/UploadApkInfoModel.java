/*
 * Gathers upload candidates from two sources: apps already installed on the device, and .apk or
 * .xapk files found through the media store. Each candidate becomes an UploadApkInfo holding its
 * path, icon, name, size, MD5, version code and package name, and is handed to a Callback one at a
 * time. The callback is asked before each item whether to stop, so a long scan can be cut short.
 * Installed system apps are kept only when their name matches the preset whitelist.
 */
package com.gallelia.ddy.ui.manage.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.gallelia.ddy.tools.utils.XapkParser;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.io.File;
import java.util.List;

public class UploadApkInfoModel {

    /**
     * Holds the context that supplies the content resolver and package manager for reading files
     * that are not installed.
     */
    private Context context;

    public UploadApkInfoModel(Context context) {
        this.context = context;
    }

    /**
     * addApkInfo receives each finished entry as soon as it is built, and isInterrupt is checked
     * before each item so the caller can end the loop early.
     */
    public interface Callback {

        void addApkInfo(UploadApkInfo apkInfo);

        boolean isInterrupt();
    }

    /**
     * Receives the full raw list of installed apps before any filtering or MD5 work, so a screen
     * can show something right away.
     */
    public interface FastInstalledCallback {
        void update(List<AppUtils.AppInfo> apkInfos);
    }

    public void getInstalledApkInfos(Callback callback,FastInstalledCallback fastInstalledCallback) {
        // The raw list goes to the fast callback first. The slower per-app work of reading sizes
        // and computing MD5 hashes happens only afterwards.
        List<AppUtils.AppInfo> allApps = AppUtils.getAppsInfo();
        //走到这里的时候，就可以现在初始化apkinfo给界面显示了
        fastInstalledCallback.update(allApps);

        List<String> systemAppNameWhiteList = PresetManger.getInstance().getSystemAppNameWhitelist();
        for (int i = 0; i < allApps.size(); i++) {
            if (callback.isInterrupt()) break;
            AppUtils.AppInfo appInfo = allApps.get(i);
            // A system app is skipped unless its name passes the whitelist. Non-system apps go
            // straight on to the icon check.
            if (appInfo.isSystem() && checkSystemAppWhitelist(appInfo.getName(), systemAppNameWhiteList) == false) {
                continue;
            }

            // Apps with no icon are dropped silently and never reach addApkInfo.
            if (appInfo.getIcon() != null) {
                UploadApkInfo apkInfo = new UploadApkInfo();
                apkInfo.setPath(appInfo.getPackagePath());
                apkInfo.setIcon(appInfo.getIcon());
                apkInfo.setName(appInfo.getName());
                apkInfo.setSize(FileUtils.getFileLength(appInfo.getPackagePath()));
                // The readable size comes from FileUtils.getSize on the path here, whereas files
                // that are not installed format the byte count instead.
                apkInfo.setSsize(FileUtils.getSize(appInfo.getPackagePath()));
                // The file name is built from the app's display name plus .apk, not taken from the
                // package path.
                apkInfo.setFileName(appInfo.getName() + ".apk");
                apkInfo.setMd5(FileUtils.getFileMD5ToString(appInfo.getPackagePath()));
                apkInfo.setVercode(appInfo.getVersionCode());
                apkInfo.setPackageName(appInfo.getPackageName());
                callback.addApkInfo(apkInfo);
            }
        }
    }

    /**
     * Scans external storage through the media store for .apk and .xapk files, builds an entry for
     * each one that parses, and passes it to the callback.
     */
    public void getUnInstalledApkInfos(Callback callback) {
        ContentResolver cr = context.getContentResolver();
        String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        // Matches rows whose stored path ends in .apk or .xapk; % is the SQL LIKE wildcard for any
        // prefix.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'"+" OR "+MediaStore.Files.FileColumns.DATA + " LIKE '%.xapk'";
        Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"), columns, selection, null, null);
        try {

        // An empty result skips the loop entirely, and the cursor is still closed by the finally
        // block.
        if (cursor.moveToFirst()) {
            int data_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                if (callback.isInterrupt()) break;
                String apkFilePath = cursor.getString(data_index);
                UploadApkInfo apkInfo = null;
                // The .xapk check lowercases the path, so a file ending in .XAPK still goes to the
                // xapk parser.
                if(apkFilePath.toLowerCase().endsWith(".xapk")){
                    apkInfo = getXApkInfo(apkFilePath,context);
                }else{
                    apkInfo = getApkInfo(apkFilePath, context);
                }
                if (apkInfo != null) {
                    // Files that fail to parse come back as null and are skipped without notice.
                    callback.addApkInfo(apkInfo);
                }
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads package details straight from an archive that is not installed. Returns null when the
     * package manager cannot parse the file or throws.
     */
    private UploadApkInfo getApkInfo(String apkFilePath, Context context) {
        long nowMills = TimeUtils.getNowMills();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            info = null;
            e.printStackTrace();
        }

        if (info != null) {
            // 指定源路径后才能读取未安装apk的名称和图标
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            Drawable icon = pm.getApplicationIcon(appInfo);
            // The icon used is the one from getApplicationIcon above; this call's return value is
            // not kept.
            appInfo.loadIcon(pm);

            UploadApkInfo apkInfo = new UploadApkInfo();
            apkInfo.setPath(apkFilePath);
            apkInfo.setIcon(icon);
            apkInfo.setName(appName);
            apkInfo.setSize(FileUtils.getFileLength(apkFilePath));
            // The readable size is derived from the byte length just stored, so the two always
            // agree.
            apkInfo.setSsize(ConvertUtils.byte2FitMemorySize(apkInfo.getSize()));
            apkInfo.setFileName(FileUtils.getFileName(apkFilePath));
            apkInfo.setMd5(FileUtils.getFileMD5ToString(apkFilePath));
            apkInfo.setVercode(info.versionCode);
            apkInfo.setPackageName(appInfo.packageName);
            return apkInfo;
        }
        return null;
    }
    /**
     * Builds an entry from XapkParser's result, or returns null when the parser returns null.
     */
    private UploadApkInfo getXApkInfo(String xapkFilePath,Context context){
        XapkParser.ApkInfo apkInfo = XapkParser.parseXapk(context,new File(xapkFilePath));

        if (apkInfo == null) {
            return null;
        }

        UploadApkInfo uploadApkInfo = new UploadApkInfo();
        uploadApkInfo.setIcon(apkInfo.icon);
        uploadApkInfo.setPackageName(apkInfo.packageName);
        // The display name falls back to the package name when the app name is empty, then gains
        // .xapk. For example, an empty name with package com.example.app gives
        // com.example.app.xapk.
        uploadApkInfo.setName((TextUtils.isEmpty(apkInfo.appName)?apkInfo.packageName:apkInfo.appName)+".xapk");
        uploadApkInfo.setVercode(apkInfo.versionCode);
        uploadApkInfo.setPath(xapkFilePath);
        uploadApkInfo.setFileName(FileUtils.getFileName(xapkFilePath));
        uploadApkInfo.setSize(FileUtils.getFileLength(xapkFilePath));
        uploadApkInfo.setSsize(ConvertUtils.byte2FitMemorySize(uploadApkInfo.getSize()));
        uploadApkInfo.setMd5(FileUtils.getFileMD5ToString(xapkFilePath));
        return uploadApkInfo;
    }

    // 白名单项可完全匹配，或带 * 时去掉 * 后按包含匹配
    private boolean checkSystemAppWhitelist(String appName, List<String> systemAppNameWhiteList) {
        if (!TextUtils.isEmpty(appName) && systemAppNameWhiteList != null && !systemAppNameWhiteList.isEmpty()) {
            for (String whiteName : systemAppNameWhiteList) {
                if (appName.compareTo(whiteName) == 0 || (whiteName.contains("*") && appName.contains(whiteName.replace("*", "")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
