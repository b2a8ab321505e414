/*
 * Serializable result listing the orders eligible for a device change, together with the daily
 * change limit and the number of changes left today.
 */
package com.gallelia.ddy.ui.change.bean.response;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.io.Serializable;
import java.util.List;

/**
 * 可换机设备列表
 */
public class FilterMindChangeDeviceResponeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<OrderInfoRespone> OrderList;// 可换机的订单
    public int MaxAccountLimitByDay;// 每日最多换机次数
    public int LeaveAccountLimitByDay;// 今日剩余换机次数
}
