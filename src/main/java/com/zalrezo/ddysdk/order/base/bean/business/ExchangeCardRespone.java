/*
 * Public-field result of exchanging a card, holding the card type, use type, first-payment flag
 * and service code.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

public class ExchangeCardRespone implements NoProGuard {

    /**
     * 卡类型
     */
    public int CardType;

    /**
     * 使用方式
     */
    public int UseType;

    /**
     * 是否首冲
     */
    public boolean IsFirstPay;

    /**
     * 服务编号
     */
    public String ServiceCode;

}
