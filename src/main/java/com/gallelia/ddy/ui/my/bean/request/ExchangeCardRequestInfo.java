package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 兑换卡码请求对象
 */
public class ExchangeCardRequestInfo extends BaseRequestValueInfo {
    /**
     * 兑换码
     */
    public String ExchangeCode;
}
