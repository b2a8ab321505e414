/*
 * Request body giving the group that a single new order goes into.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 创建订单请求
 */
public class CreateOrderRequest extends BaseRequestValueInfo {

    public long GroupId;//分组ID

}
