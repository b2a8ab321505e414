package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 更新订单设备锁开关请求对象
 */
public class UpdateLockerRequest extends BaseRequestValueInfo {
    /**
     * 订单ID
     */
    public long OrderID;
    /**
     * 是否开启设备锁
     */
    public boolean IsEnable;
}
