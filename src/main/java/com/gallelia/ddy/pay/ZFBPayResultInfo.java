/*
 * Field names mirror the JSON keys of Alipay's synchronous payment reply, and only the merchant
 * order number is kept.
 */
package com.gallelia.ddy.pay;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 支付宝同步返回的支付结果 JSON
 */
public class ZFBPayResultInfo implements NoProGuard {
    public AlipayTradeAppPayResponse alipay_trade_app_pay_response;

    public static class AlipayTradeAppPayResponse implements NoProGuard {
        public String out_trade_no;//商户订单号
    }
}
