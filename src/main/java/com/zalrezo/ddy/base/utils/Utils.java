/*
 * Collects unrelated device helpers that stand alone and share no state apart from the cached H265
 * result. getNetWorkType maps the active connection to the integer codes declared at the top, and
 * isSupportH265 scans the codec list once and keeps the answer for the process. The settings and
 * picture helpers catch failures and fall back instead of throwing.
 */
package com.zalrezo.ddy.base.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：集合判空、网络类型、触控格式、编解码能力、设置页跳转、单位换算、相册图片。
 */
public class Utils {

    /** getNetWorkType 的返回值 */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_2G = 1;
    private static final int NETWORK_3G = 2;
    private static final int NETWORK_4G = 3;
    private static final int NETWORK_WIFI = 4;
    private static final int NETWORK_5G = 5;

    /** 固件版本不低于此值时，触控事件按字节格式发送 */
    private static final int TOUCH_BYTE_FORMAT_MIN_FIRMWARE = 2;

    /**
     * The field is boxed so that null means not yet detected. The check in isSupportH265 is not
     * synchronized, so first calls made at the same time may each run the scan, and they get the
     * same result.
     */
    private static Boolean sSupportH265;

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int getListSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 当前网络类型：0 无网络，1 2G，2 3G，3 4G，4 WiFi（含有线），5 5G；未知的移动网络按 4G 计。
     */
    @SuppressWarnings("deprecation")
    public static int getNetWorkType(Context context) {
        try {
            // usableContext replaces a null or unattached context with the running application
            // before the service is requested.
            ConnectivityManager cm = (ConnectivityManager) MySharepreferenceUtil.usableContext(context)
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected yet counts as no network.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            int type = info.getType();
            // Wired Ethernet shares the WiFi code, 4.
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                return NETWORK_WIFI;
            }
            // Other transports, such as Bluetooth tethering or VPN, return 0, the same code as no
            // connection.
            if (type != ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_NONE;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                // LTE and any subtype not listed above, including unknown ones, fall through to
                // 4G, so NETWORK_TYPE_LTE returns 3.
                default:
                    return NETWORK_4G;
            }
        } catch (Exception e) {
            CLog.e("Utils", "getNetWorkType: " + e.getMessage());
            return NETWORK_NONE;
        }
    }

    /**
     * 云手机回复的固件版本（整数文本，可带前后空白）决定触控格式：不低于
     * TOUCH_BYTE_FORMAT_MIN_FIRMWARE 用字节格式；空串或无法解析按旧格式返回 false。
     */
    public static boolean checkTouchFormat(String firmwareVersion) {
        if (TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }
        try {
            // Example: " 3 " trims to 3, which is at least 2, so the result is true. "1" gives
            // false, and "2.1" fails to parse and also gives false.
            return Integer.parseInt(firmwareVersion.trim()) >= TOUCH_BYTE_FORMAT_MIN_FIRMWARE;
        } catch (NumberFormatException e) {
            CLog.w("Utils", "checkTouchFormat: unparsable firmware version " + firmwareVersion);
            return false;
        }
    }

    /**
     * 本机是否有 H265(HEVC) 硬件解码器；软件解码器不算。结果只检测一次。
     */
    public static boolean isSupportH265() {
        if (sSupportH265 == null) {
            sSupportH265 = detectHevcDecoder();
        }
        return sSupportH265;
    }

    private static boolean detectHevcDecoder() {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                // Encoders are skipped because only decoding matters. Software decoders are
                // skipped so that only hardware support counts.
                if (info.isEncoder() || isSoftwareCodec(info)) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            CLog.e("Utils", "isSupportH265: " + t.getMessage());
        }
        return false;
    }

    private static boolean isSoftwareCodec(MediaCodecInfo info) {
        // Before Android 10 there is no isSoftwareOnly, so the codec name decides instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase(Locale.US);
        // Names starting with omx.google. or c2.android. are treated as software, and so is any
        // name that does not start with omx. On these versions only vendor OMX names such as
        // "OMX.vendor.hevc.decoder" count as hardware, and a name like "c2.vendor.hevc.decoder"
        // counts as software.
        return name.startsWith("omx.google.") || name.startsWith("c2.android.") || !name.startsWith("omx.");
    }

    /**
     * 是否走 WebRTC 拉流：WebRTC 库要求 Android 5.0 (API 21) 及以上。
     */
    public static boolean isWebRTC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 打开应用详情设置页（用于手动授权）；打不开时退到系统设置首页。
     */
    public static void goSettiong(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CLog.e("Utils", "goSettiong: " + e.getMessage());
            // If the details page cannot be opened, the general settings page is tried next, and a
            // second failure is ignored.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(settings);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * dp 转 px，四舍五入；负值同样换算。
     */
    public static int dpToPx(int dp, Resources resources) {
        // Example: 10 dp at density 2.75 is 27.5 px, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * 媒体库中存在的图片文件路径，按修改时间从新到旧；无权限或查询失败返回空列表。
     */
    @SuppressWarnings("deprecation")
    public static List<String> getSDcardPics(Context context) {
        List<String> pics = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Only the DATA column, which holds the file path, is requested, and rows come back
            // sorted by DATE_MODIFIED.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows whose path is empty or does not point to an existing regular file are
                    // skipped, so the list can be shorter than the row count.
                    if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                        pics.add(path);
                    }
                }
            }
        } catch (Exception e) {
            CLog.e("Utils", "getSDcardPics: " + e.getMessage());
        } finally {
            // The cursor is closed even when reading throws, and any paths collected before the
            // failure are still returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pics;
    }
}
