/*
 * Holds string constants for the payment flow: the order endpoint, the order mode, and two pay
 * types with their matching bank codes.
 */
package com.welrovan.pay;

/**
 * 聚合支付的常量：服务地址、支付类型、银行编码
 */
public class MainApplication {

    /**
     * 系统属性：聚合支付服务的根地址(如 http://127.0.0.1:8080)，未设置时用默认地址
     */
    public static final String PAY_SERVER_PROPERTY = "welrovan.pay.server";

    /**
     * Used only when the system property is absent; the property is read once at class
     * initialization, so later changes to it do not affect PAY_UNIDFIED.
     */
    private static final String PAY_SERVER_DEFAULT = "https://pay.welrovan.example";

    /**
     * 统一下单/订单查询接口
     */
    public static final String PAY_UNIDFIED = System.getProperty(PAY_SERVER_PROPERTY, PAY_SERVER_DEFAULT) + "/api/unified";

    /**
     * 下单方式：拉起支付APP
     */
    public static final String PAYAPP = "payapp";

    /**
     * 支付类型：微信APP、支付宝APP
     */
    public static final String PAY_WX_APP = "pay.weixin.app";
    public static final String PAY_ZFB_APP = "pay.alipay.app";

    /**
     * 下单参数 bacode 对应的银行编码
     */
    public static final String PAY_WX_BACODE_APP = "WEIXIN";
    public static final String PAY_ZFB_BACODE_APP = "ALIPAY";
}
