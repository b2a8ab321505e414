package com.gallelia.ddy.ui.my.bean.response;

/**
 * 兑换卡码返回信息
 */
public class ExchangeCardResponeInfo {
    /**
     * 服务代码，不为空时跳转服务兑换
     */
    public String ServiceCode;
    /**
     * 卡类型，0为直接兑换成功
     */
    public int CardType;
    /**
     * 使用类型
     */
    public int UseType;
}
