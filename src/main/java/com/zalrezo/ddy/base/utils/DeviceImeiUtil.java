package com.zalrezo.ddy.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

/**
 * 设备标识：优先 IMEI（Android 10 以下且有电话权限），其次 OAID，最后是本机生成并保存的 15 位唯一号。
 */
public class DeviceImeiUtil {

    private static final String SP_FILE = "device_imei_util";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * 保存 OAID；空值不覆盖已有的值。
     */
    public static void setOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        prefs().edit().putString(KEY_OAID, oaid).apply();
    }

    public static String getImei() {
        String imei = readImei();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String oaid = prefs().getString(KEY_OAID, "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return getUniqueId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    private static String readImei() {
        // Android 10 起普通应用无法读取 IMEI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            Context app = com.blankj.utilcode.util.Utils.getApp();
            if (app.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * 生成一次并保存的 IMEI 形式编号：14 位数字加 Luhn 校验位。
     */
    private static synchronized String getUniqueId() {
        SharedPreferences sp = prefs();
        String id = sp.getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(id)) {
            Random random = new Random();
            StringBuilder body = new StringBuilder("866329");
            while (body.length() < 14) {
                body.append(random.nextInt(10));
            }
            id = body.toString() + luhnCheckDigit(body.toString());
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    private static int luhnCheckDigit(String digits) {
        int sum = 0;
        boolean twice = true;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return (10 - sum % 10) % 10;
    }

    private static SharedPreferences prefs() {
        return com.blankj.utilcode.util.Utils.getApp().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }
}
