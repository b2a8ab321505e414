package com.gallelia.ddy.ui.my.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.ui.my.bean.request.RemindRequestInfo;

import java.util.ArrayList;

/**
 * 设置设备异常提醒请求参数
 */
public class AbnormalRemindRequestInfo extends BaseRequestValueInfo {
    /**
     * 需要设置提醒的设备，orderID为0表示总开关
     */
    public ArrayList<RemindRequestInfo> orders;
}
