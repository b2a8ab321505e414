/*
 * Plain holder for one order response. UnifiedPayTask fills outTradeNo, myorderno, appType,
 * codeimgurl and message from JSON, while PayResultQuery reads code, myorderno and orderno from
 * query results.
 */
package com.welrovan.pay.bean;

/**
 * 聚合支付服务返回的订单：下单结果(支付方式、支付地址)或查询结果(支付状态)
 */
public class OrderBena {

    private String moeny;
    private String outTradeNo;
    private String myorderno;
    private String ordernotime;
    private String message;
    /**
     * Compared case-insensitively against "success" by PayResultQuery; null counts as not paid.
     */
    private String code;
    private String orderno;
    /**
     * wap：网页支付；app：拉起支付APP
     */
    private String appType;
    /**
     * Carries the payment address from the codeimgurl JSON key, defaulting to an empty string when
     * the key is absent.
     */
    private String codeimgurl;

    public void setMoeny(String moeny) {
        this.moeny = moeny;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getmyorderno() {
        return myorderno;
    }

    public void setmyorderno(String myorderno) {
        this.myorderno = myorderno;
    }

    public void setordernotime(String ordernotime) {
        this.ordernotime = ordernotime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 查询结果的支付状态，"success" 为已支付
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getorderno() {
        return orderno;
    }

    public void setorderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getcodeimgurl() {
        return codeimgurl;
    }

    public void setcodeimgurl(String codeimgurl) {
        this.codeimgurl = codeimgurl;
    }
}
