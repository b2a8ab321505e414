/*
 * Request body filtering month-card orders by card type and order status.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 月卡订单列表请求
 */
public class MonthOrderListRequest extends BaseRequestValueInfo {

    public int CardType;//月卡类型
    public int OrderStatus;//订单状态

}
