/*
 * Minimal order data needed to send device commands: order id, device node and control token.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.io.Serializable;

/**
 * 设备指令所需的订单信息：订单id、设备节点与控制token
 */
public class DdyOrderInfo implements Serializable, NoProGuard {
    public long OrderId;//订单id
    public String DeviceTcpHost;//设备节点
    public String AntiControlToken;//防控token
}
