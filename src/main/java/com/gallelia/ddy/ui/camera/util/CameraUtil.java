/*
 * Finds local images and videos through the MediaStore and classifies files by extension. Both
 * list methods share queryMedia. It requests only the path column, sorts by modification time with
 * the newest first, drops rows whose file is gone, and tags each bean with type 1 for images or 2
 * for videos. isImg and isVideo check only a File's name and never query the MediaStore.
 */
package com.gallelia.ddy.ui.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.ui.camera.bean.CameraImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地图片和视频的查找与判断
 */
public class CameraUtil {

    private static final String TAG = "CameraUtil";
    /**
     * Suffixes are stored in lowercase because file names are lowercased before matching.
     */
    private static final String[] IMG_SUFFIX = {".jpg", ".jpeg", ".png", ".bmp", ".webp", ".gif"};
    private static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".flv", ".wmv", ".ts", ".webm"};

    /**
     * 媒体库中所有图片,最新的在前,类型为1
     */
    public static List<CameraImageBean> getAllLocalPhotos(Context context) {
        return queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, 1);
    }

    /**
     * 媒体库中所有视频,最新的在前,类型为2
     */
    public static List<CameraImageBean> getAllLocalVideos(Context context) {
        return queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, 2);
    }

    private static List<CameraImageBean> queryMedia(Context context, Uri uri, String dataColumn, String dateColumn, int type) {
        List<CameraImageBean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Only the path column is requested; the date column is used only for the DESC order.
            cursor = resolver.query(uri, new String[]{dataColumn}, null, null, dateColumn + " DESC");
            // A null cursor gives an empty list, never null.
            if (cursor == null) {
                return list;
            }
            // getColumnIndexOrThrow throws if the column is missing; the catch below then returns
            // the list, which is still empty at this point.
            int index = cursor.getColumnIndexOrThrow(dataColumn);
            while (cursor.moveToNext()) {
                String path = cursor.getString(index);
                // 跳过已删除的文件
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                CameraImageBean bean = new CameraImageBean();
                bean.setName(path);
                bean.setType(type);
                list.add(bean);
            }
        } catch (Exception e) {
            // Any query or read error is logged, and the beans collected so far are still
            // returned.
            CLog.e(TAG, "queryMedia: " + e);
        } finally {
            if (cursor != null) {
                // The cursor is closed whether the loop finished, returned early or threw.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按后缀判断是否是图片
     */
    public static boolean isImg(File file) {
        return hasSuffix(file, IMG_SUFFIX);
    }

    /**
     * 按后缀判断是否是视频
     */
    public static boolean isVideo(File file) {
        return hasSuffix(file, VIDEO_SUFFIX);
    }

    private static boolean hasSuffix(File file, String[] suffixes) {
        // Null, directories and missing paths are never media, whatever their names.
        if (file == null || !file.isFile()) {
            return false;
        }
        // Locale.ROOT keeps lowercasing the same on every device locale, so PHOTO.JPG becomes
        // photo.jpg and matches .jpg.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
