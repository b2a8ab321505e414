/*
 * Public-field result of a month-card exchange, holding only the card type and first-payment flag.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

public class ExchangeMonthCardResponeInfo implements NoProGuard {

    /**
     * 卡类型
     */
    public int CardType;

    /**
     * 是否首冲
     */
    public boolean IsFirstPay;
}
