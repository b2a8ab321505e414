/*
 * Extends OrderInfoRespone with a selected flag and a back-reference to the OrderGroupRespone that
 * holds this order.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

public class SelectDeviceOrderResponse extends OrderInfoRespone implements NoProGuard {
    /**
     * 是否选中
     */
    public boolean bSelected;

    /**
     * 所属的分组
     */
    public OrderGroupRespone belongGroup;
}
