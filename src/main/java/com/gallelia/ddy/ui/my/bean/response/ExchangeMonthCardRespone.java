package com.gallelia.ddy.ui.my.bean.response;

/**
 * 兑换码兑换到订单返回信息，与兑换卡码返回同结构（调用方按 ExchangeCardResponeInfo 读取）
 */
public class ExchangeMonthCardRespone extends ExchangeCardResponeInfo {
}
