/*
 * Static integer codes for one server area and for five device types; the device codes are not
 * contiguous (2, 5, 6, 7, 9).
 */
package com.zalrezo.ddysdk.order.base.constants;

/**
 * 订单数据常量
 */

public class OrderDataConstants {
    /**
     * 长沙服务区ID
     */
    public static final int SERVER_AREA_ID_CHANGSHA = 2001;

    /**
     * 设备类型：腾讯
     */
    public static final int DEVICE_TYPE_TENGXUN = 6;


    /**
     * 设备类型：华为
     */
    public static final int DEVICE_TYPE_HUAWEI = 2;

    /**
     * 设备类型：百度
     */
    public static final int DEVICE_TYPE_BAIDU = 5;

    /**
     * 设备类型：灵翼
     */
    public static final int DEVICE_TYPE_LINGYI = 7;

    /**
     * Like the other device-type codes, a compile-time constant that other classes copy in when
     * they are compiled.
     */
    public static final int DEVICE_TYPE_WUYING = 9;
}
