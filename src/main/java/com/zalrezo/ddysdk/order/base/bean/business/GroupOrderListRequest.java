/*
 * Request for the orders inside one group, identified by group id.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 分组下的订单列表请求
 */
public class GroupOrderListRequest extends BaseRequestInfo {
    public long GroupID;//分组id，-1 为全部订单
}
