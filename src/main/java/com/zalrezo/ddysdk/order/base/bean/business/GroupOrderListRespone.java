/*
 * Orders inside a group, as the same OrderInfoRespone items used by the order list.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 分组下的订单列表
 */
public class GroupOrderListRespone implements NoProGuard {
    public List<OrderInfoRespone> OrderList;
}
