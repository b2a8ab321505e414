package com.zalrezo.ddy.base.util;

/** 尺寸工具，委托 blankj SizeUtils */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.SizeUtils.dp2px(dpValue);
    }
}
