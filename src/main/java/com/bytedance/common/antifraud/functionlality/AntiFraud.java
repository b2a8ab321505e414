package com.bytedance.common.antifraud.functionlality;

import com.zalrezo.ddy.base.util.Utils;

import java.io.File;

/**
 * 主动设备特征采集
 */

public class AntiFraud {
    /**
     * Once set, isExists always returns false, so ReadCpuTool.getResult never calls into the
     * native methods after a failed load.
     */
    private static boolean isLoadError = false;

    public native String getResult(boolean hasInit);

    public native String hasSu();

    static {
        if (isExists()) {
            try {
                System.loadLibrary("antifraud");
            } catch (Throwable t) {
                isLoadError = true;
            }
        }
    }

    public static boolean isExists() {
        if (isLoadError) {
            return false;
        }
        // The library is only loaded if it exists in the app's own lib directory, /vendor/lib or
        // /system/lib.
        File file = new File(new File(Utils.getApp().getFilesDir().getParentFile(), "lib"), "libantifraud.so");
        File file2 = new File("/vendor/lib", "libantifraud.so");
        File file3 = new File("/system/lib", "libantifraud.so");
        return file.exists() || file2.exists() || file3.exists();
    }
}
