package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 兑换码兑换到指定订单请求对象
 */
public class ExchangeMonthCardRequest extends BaseRequestValueInfo {
    /**
     * 订单ID，0为新设备
     */
    public long OrderID;
    /**
     * 兑换码
     */
    public String ExchangeCode;
}
