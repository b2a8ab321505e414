/*
 * Pairs an order with a mutable checked flag for the order list adapter; the order reference is
 * fixed while the flag changes as rows are selected and deselected.
 */
package com.gallelia.ddy.ui.redeem.bean;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

/**
 * 可兑换订阅适配器使用的订单选择包装类。
 */
public class RedeemOrderWrapper {

    private final OrderInfoRespone order;
    private boolean checked;

    public RedeemOrderWrapper(OrderInfoRespone order, boolean checked) {
        this.order = order;
        this.checked = checked;
    }

    public OrderInfoRespone getOrder() {
        return order;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
