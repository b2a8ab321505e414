/*
 * Month-card order list request, filtered by card type and order status.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 包月订单列表请求
 */
public class MonthOrderListRequestInfo extends BaseRequestInfo {
    public int CardType;//卡类型
    public int OrderStatus;//订单状态
}
