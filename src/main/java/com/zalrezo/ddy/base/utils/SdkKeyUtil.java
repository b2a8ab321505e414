/*
 * Lazily created singleton that reads two application meta-data values on every call, without
 * caching them. Missing values and read failures both come back as an empty string.
 */
package com.zalrezo.ddy.base.utils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * SDK 渠道信息，读取 AndroidManifest 中 application 的 meta-data：DDY_SDK_APPKEY、DDY_SDK_TYPE（未配置时为 ""）。
 */
public class SdkKeyUtil implements NoProGuard {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SdkKeyUtil sInstance;

    private SdkKeyUtil() {
    }

    public static SdkKeyUtil getInstance() {
        if (sInstance == null) {
            synchronized (SdkKeyUtil.class) {
                if (sInstance == null) {
                    sInstance = new SdkKeyUtil();
                }
            }
        }
        return sInstance;
    }

    /** app 渠道唯一 id */
    public String getSdkKey() {
        return readMetaData("DDY_SDK_APPKEY");
    }

    /** 接入方类型 */
    public String getSdkType() {
        return readMetaData("DDY_SDK_TYPE");
    }

    private static String readMetaData(String key) {
        try {
            String value = MetaDataUtils.getMetaDataInApp(key);
            // A null result becomes "", so callers never receive null.
            return value == null ? "" : value;
        } catch (Exception e) {
            CLog.w("SdkKeyUtil", "read meta-data " + key + ": " + e.getMessage());
            return "";
        }
    }
}
