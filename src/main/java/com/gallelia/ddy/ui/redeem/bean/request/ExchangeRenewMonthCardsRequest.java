/*
 * Renewal request that adds the devices to renew.
 */
package com.gallelia.ddy.ui.redeem.bean.request;

import java.util.List;

/**
 * 批量激活码续费设备请求
 */
public class ExchangeRenewMonthCardsRequest extends ExchangeMonthCardsRequest {
    public List<String> RenewDevice;//续费的设备（订单id字符串）
}
