/*
 * Mutable holder passed to OrderService: PayResultQuery sets tokenId, outTradeNo and myOrderno
 * before querying, and UnifiedPayTask reads tokenId and myOrderno to build its request body.
 */
package com.welrovan.pay.bean;

/**
 * 一笔支付请求：下单返回的token、订单号和支付类型
 */
public class RequestMsg {

    /**
     * Copied into the tokenid form field of the pay request; a null value is sent as the text
     * null.
     */
    private String tokenId;
    private double money;
    private String myOrderno;
    private String orderno;
    private String outTradeNo;
    private String tradeType;
    private String tradeName;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getmyOrderno() {
        return myOrderno;
    }

    public void setmyOrderno(String myOrderno) {
        this.myOrderno = myOrderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
