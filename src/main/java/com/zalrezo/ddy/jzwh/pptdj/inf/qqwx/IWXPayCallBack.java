/*
 * Reports a payment outcome: success or failure with the raw response, or a bare cancel.
 */
package com.zalrezo.ddy.jzwh.pptdj.inf.qqwx;

/**
 * 微信支付结果回调
 */
public interface IWXPayCallBack {

    /**
     * @param resp 微信支付响应
     */
    void onPaySuceess(Object resp);

    void onPayFailed(Object resp);

    void onPayCancel();
}
