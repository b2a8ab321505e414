/*
 * Request body naming the order whose details are fetched.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 订单详情请求
 */
public class OrderDetailRequestInfo extends BaseRequestValueInfo {

    public long OrderId;//订单ID

}
