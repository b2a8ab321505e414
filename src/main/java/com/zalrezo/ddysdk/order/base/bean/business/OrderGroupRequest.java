/*
 * Request for all grouped orders, filtered by an order type string.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 全量分组订单列表请求
 */
public class OrderGroupRequest extends BaseRequestInfo {
    public String OrderType;//订单类型
}
