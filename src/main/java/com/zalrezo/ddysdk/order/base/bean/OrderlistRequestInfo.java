/*
 * Paged order list request, filtered by status and paging by the last order id seen.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 订单列表请求
 */
public class OrderlistRequestInfo extends BaseRequestInfo {
    public int OrderStatus;//订单状态
    public long lastOrderId;//上一页最后一个订单id，0 为第一页
}
