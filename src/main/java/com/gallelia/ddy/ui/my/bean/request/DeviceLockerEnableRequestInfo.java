package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 查询设备锁是否开启请求对象
 */
public class DeviceLockerEnableRequestInfo extends BaseRequestValueInfo {
    /**
     * 订单ID
     */
    public long OrderID;
}
