/*
 * Reads a manifest application meta-data value by key through blankj MetaDataUtils.
 */
package com.zalrezo.ddy.base.util;

/** manifest meta-data 工具，委托 blankj MetaDataUtils */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    public static String getMetaDataInApp(String key) {
        return com.blankj.utilcode.util.MetaDataUtils.getMetaDataInApp(key);
    }
}
