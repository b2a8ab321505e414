/*
 * One page of orders; getOrderList returns the field itself, so it is null until something assigns
 * it.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderlistResponeInfo implements NoProGuard {
    public ArrayList<OrderInfoRespone> OrderList;

    public ArrayList<OrderInfoRespone> getOrderList() {
        return OrderList;
    }
}
