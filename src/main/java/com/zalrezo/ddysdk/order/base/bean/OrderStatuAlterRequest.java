/*
 * Order status change request identifying the order and its device token.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 订单状态变更请求（启动、停止、换机、数据恢复）
 */
public class OrderStatuAlterRequest extends BaseRequestInfo {
    public long OrderId;//订单id
    public String DeviceToken;//设备唯一标识
}
