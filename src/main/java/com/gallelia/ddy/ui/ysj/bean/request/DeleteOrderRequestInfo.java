/*
 * Request body naming the single order to delete.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 删除订单请求
 */
public class DeleteOrderRequestInfo extends BaseRequestValueInfo {

    public long OrderId;//订单ID

}
