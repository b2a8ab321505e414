/*
 * Result of a batch renewal, splitting both the submitted codes and the devices into invalid and
 * successful lists.
 */
package com.gallelia.ddy.ui.redeem.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 批量激活码续费设备返回
 */
public class ExchangeRenewMonthCardsRespone implements NoProGuard {
    public List<String> InvalidCodes;//无效的激活码
    public List<String> InvalidDevice;//无法续费的设备（订单id字符串）
    public List<String> SuccessCodes;//续费成功的激活码
    public List<String> SuccessDevice;//续费成功的设备（订单id字符串），与SuccessCodes一一对应
}
