/*
 * Request to redeem a membership card by its exchange code.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 兑换会员卡请求
 */
public class ExchangeCardRequest extends BaseRequestInfo {
    public String ExchangeCode;//兑换码
}
