/*
 * Response listing service orders. ExchangeServiceAdapter shows each bean's OrderId as a
 * selectable row.
 */
package com.gallelia.ddy.ui.my.bean.response;

import java.util.List;

/**
 * 服务订单列表返回信息
 */
public class ServicesOrderListRespone {

    public List<ExtendServiceOrdersBean> ExtendServiceOrders;

    public static class ExtendServiceOrdersBean {
        public long OrderId;// 订单ID
    }
}
