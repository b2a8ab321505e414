/*
 * Static helpers for the pull screens. They read an APK file's application info, check whether a
 * package is installed, open a file in another app, decode image bytes, and format byte or
 * megabyte counts as short size strings.
 */
package com.gallelia.ddy.ui.manage.pull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.utils.MimeType;

import java.io.File;
import java.text.DecimalFormat;

public class PullUtils {

    /**
     * Returns null when the archive cannot be parsed, because the null dereference that follows is
     * caught by the Throwable catch. Setting sourceDir and publicSourceDir to the file path lets
     * PackageManager load the icon and label of an archive that is not installed.
     */
    public static ApplicationInfo getAPKPackageInfo(Activity activity, String PathName) {
        ApplicationInfo appInfo = null;
        try {
            PackageInfo packageArchiveInfo = activity.getPackageManager().getPackageArchiveInfo(PathName, PackageManager.GET_ACTIVITIES);
            appInfo = packageArchiveInfo.applicationInfo;
            appInfo.sourceDir = PathName;
            appInfo.publicSourceDir = PathName;
        } catch (Throwable e) {

        }
        return appInfo;
    }

    /**
     * 判断应用是否已安装
     *
     * @param mContext
     * @param appPackageName
     * @return
     */
    public static boolean isAppInstalled(Context mContext,
                                         String appPackageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package throws NameNotFoundException, which leaves packageInfo null and gives
        // false.
        return packageInfo != null;
    }

    /**
     * 打开文件
     *
     * @param path
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // The authority is the package name plus ".fileProvider" and must match a provider
        // declared in the manifest. A path outside that provider's shared directories makes
        // getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AppUtils.getAppPackageName() + ".fileProvider",
                new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = MimeType.mimeType(file);
        //设置intent的data和Type属性。
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, type);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //跳转
        context.startActivity(Intent.createChooser(intent, "打开方式"));

    }

    /**
     * An empty array gives null without decoding. decodeByteArray also returns null for bytes it
     * cannot decode.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Steps by 1024 and shows two decimals. For example, 1,572,864 gives "1.50M" and 512 gives
     * "0.50K". Anything under 1 MiB, including 0, is shown in K.
     */
    public static String getSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size >= 1024 * 1024 * 1024) {
            return format.format(size * 1.0 / (1024 * 1024 * 1024)) + "G";
        } else if (size >= 1024 * 1024) {
            return format.format(size * 1.0 / (1024 * 1024)) + "M";
        } else {
            return format.format(size * 1.0 / 1024) + "K";
        }
    }

    /**
     * Input is already in megabytes. Below 1024 it is printed as a whole number, for example 512
     * gives "512M". From 1024 up it is shown in G, for example 1536 gives "1.50G".
     */
    public static String getSizeFromM(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size >= 1024) {
            return format.format(size * 1.0 / 1024) + "G";
        } else {
            return size + "M";
        }
    }

}
