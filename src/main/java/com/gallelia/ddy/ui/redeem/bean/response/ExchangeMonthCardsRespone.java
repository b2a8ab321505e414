/*
 * Result of a new-device batch redemption, listing only the invalid codes.
 */
package com.gallelia.ddy.ui.redeem.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 批量激活码兑换新设备返回
 */
public class ExchangeMonthCardsRespone implements NoProGuard {
    public List<String> InvalidCodes;//无效的激活码
}
