package com.zalrezo.ddy.base.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/**
 * 模拟器检测：综合 Build 信息、qemu 属性、模拟器特有文件与运营商名判断。
 */
public class CocUtil {

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd",
            "/system/bin/nox-prop", "/system/bin/ttVM-prop", "/system/bin/microvirt-prop",
            "/system/lib/libdroid4x.so", "/system/bin/androVM-prop", "/data/.bluestacks.prop"
    };

    public static boolean isEmulator(Context context) {
        return matchesBuild() || "1".equals(InformationUtils.getSystemProperty("ro.kernel.qemu"))
                || hasEmulatorFile() || hasEmulatorOperator(context);
    }

    private static boolean matchesBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || fingerprint.contains("test-keys") && fingerprint.contains("generic")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || hardware.contains("nox") || product.contains("sdk_gphone") || product.equals("sdk")
                || product.equals("google_sdk") || product.contains("sdk_x86") || product.contains("vbox86p")
                || product.contains("nox");
    }

    private static boolean hasEmulatorFile() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasEmulatorOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) MySharepreferenceUtil.usableContext(context)
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Throwable t) {
            return false;
        }
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
