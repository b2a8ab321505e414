/*
 * Holds the fields of one network check report sent to the server, with integer codes for the
 * outcome stored in ErrorType.
 */
package com.gallelia.ddy.ui.measure.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 网络检测
 */

public class NetworkCheckRequestInfo extends BaseRequestValueInfo {
    public String DeviceOrderId;
    public String IPAddress;
    public int DeviceType;//设备类型
    public int ErrorType;//错误类型：0=无异常,1=无网络,2=ping设备TCP通道异常,3=telnet设备TCP通道异常,4=ping视频通道异常,5=telnet视频通道异常
    public String Remark;//异常描述
    public String CheckTime;//检测时间
    public String NetworkOperator;//网络运营商
    public String PINGValue;//PING值

    /**
     * Values for ErrorType: 0 means no fault, and each other value names the check stage that
     * failed.
     */
    public static int NORMAL = 0;
    public static int NO_NET = 1;
    public static int NO_PING_VIDEO = 4;
    public static int NO_TELNET_VIDEO = 5;
    public static int NO_PING_TCP = 2;
    public static int NO_TELNET_TCP = 3;

}
