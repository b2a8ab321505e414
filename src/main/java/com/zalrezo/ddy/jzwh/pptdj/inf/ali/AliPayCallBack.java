package com.zalrezo.ddy.jzwh.pptdj.inf.ali;

import java.util.Map;

/**
 * 支付宝支付结果回调
 */
public interface AliPayCallBack {

    /**
     * 支付宝SDK返回的原始结果(resultStatus、result、memo)，在支付线程上回调
     */
    void onPayResult(Map<String, String> resultMap);
}
