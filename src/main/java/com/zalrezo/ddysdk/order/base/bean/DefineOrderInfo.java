package com.zalrezo.ddysdk.order.base.bean;

/**
 * 调用方自行组装的订单信息（只填设备指令需要的字段）
 */
public class DefineOrderInfo extends DdyOrderInfo {
}
