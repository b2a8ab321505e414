/*
 * Reads basic app details from an XAPK archive without installing it. parseXapk opens the file as
 * a zip and gets the JSON manifest from extractManifest. It copies the package name, app name and
 * version fields into an ApkInfo, then loads the icon entry named by the manifest through
 * extractDrawableFromZip. The icon is decoded before try-with-resources closes the zip, so every
 * entry stream is read while the archive is still open.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.utils.CLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class XapkParser {

    /**
     * APK 信息
     */
    public static class ApkInfo {
        /**
         * These defaults stay when the manifest omits a field: empty strings, version code 0 and
         * no icon.
         */
        public String appName = "";
        public String packageName = "";
        public int versionCode = 0;
        public String versionName = "";
        public Drawable icon = null;
    }


    /**
     * 解析 Xapk 文件
     * @param context 上下文
     * @param xapkFile xapk 文件
     * @return ApkInfo 找不到 manifest.json 或包名、或打开失败时返回 null
     */
    public static ApkInfo parseXapk(Context context, File xapkFile) {
        ApkInfo apkInfo = null;
        // A file that can't be opened as a zip ends up in the catch below, and the method returns
        // null.
        try (ZipFile zipFile = new ZipFile(xapkFile)) {
            // 读取 manifest.json
            JSONObject manifest = extractManifest(zipFile);
            if (manifest == null) {
                CLog.e("XapkParser", "manifest.json not found in: " + xapkFile.getName());
                return null;
            }
            // 解析包名
            String packageName = manifest.optString("package_name", "");
            // package_name is the only required key; if it is missing or empty, parsing stops with
            // null.
            if (TextUtils.isEmpty(packageName)) {
                CLog.e("XapkParser", "package_name not found in: " + xapkFile.getName());
                return null;
            }
            apkInfo = new ApkInfo();
            apkInfo.packageName = packageName;
            apkInfo.appName = manifest.optString("name", "");
            apkInfo.versionCode = manifest.optInt("version_code", 0);
            apkInfo.versionName = manifest.optString("version_name", "");

            // Unlike the opt calls, getString throws when "icon" is missing. The catch then logs
            // it, and the ApkInfo already filled in is still returned, only without an icon.
            String iconPath = manifest.getString("icon");
            if (!TextUtils.isEmpty(iconPath)) {
                apkInfo.icon = extractDrawableFromZip(zipFile, iconPath);
            }
        } catch (Exception e) {
            Log.e("XapkParser", "Error parsing XAPK: " + xapkFile.getName(), e);
        }
        return apkInfo;
    }

    private static Drawable extractDrawableFromZip(ZipFile zipFile, String iconPath) {
        try {
            // The icon path is looked up exactly as written in the manifest; a missing entry or a
            // failed read yields null.
            ZipEntry entry = zipFile.getEntry(iconPath);
            if (entry != null) {
                try (InputStream fis = zipFile.getInputStream(entry)) {
                    return Drawable.createFromStream(fis, null);
                }
            }
        } catch (Exception e) {
            Log.e("XapkParser", "Error extracting icon: " + iconPath, e);
        }
        return null;
    }

    private static JSONObject extractManifest(ZipFile zipFile) {
        try {
            // The three spellings are tried in order and the first that exists is used. If that
            // entry fails to read or parse, the catch returns null without trying the others.
            String[] manifestCases = {
                    "manifest.json",
                    "Manifest.json",
                    "MANIFEST.JSON"
            };

            for (String manifestName : manifestCases) {
                ZipEntry entry = zipFile.getEntry(manifestName);
                if (entry != null) {
                    try (InputStream is = zipFile.getInputStream(entry)) {
                        // 先读完所有字节再解码，避免多字节字符被缓冲区截断
                        ByteArrayOutputStream jsonContent = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Reads until read() reports the end of the stream.
                        while ((bytesRead = is.read(buffer)) > 0) {
                            jsonContent.write(buffer, 0, bytesRead);
                        }
                        return new JSONObject(jsonContent.toString("UTF-8"));
                    }
                }
            }

        } catch (Exception e) {
            Log.e("XapkParser", "Error reading manifest", e);
        }
        return null;
    }


}
