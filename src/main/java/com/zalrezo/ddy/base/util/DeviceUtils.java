/*
 * Reports the device's Android SDK version through blankj DeviceUtils.
 */
package com.zalrezo.ddy.base.util;

/** 设备信息工具，委托 blankj DeviceUtils */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getSDKVersionCode() {
        return com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();
    }
}
