package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 设备锁保存请求对象
 */
public class OpenLockOrderListRequestInfo extends BaseRequestValueInfo {
    /**
     * 开启密码锁的订单ID，多个以逗号分割
     */
    public String OrderID;
}
