/*
 * Request to redeem a month card code against a specific order.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 兑换月卡请求
 */
public class ExchangeMonthCardRequestInfo extends BaseRequestInfo {
    public long OrderID;//订单id
    public String ExchangeCode;//兑换码
}
