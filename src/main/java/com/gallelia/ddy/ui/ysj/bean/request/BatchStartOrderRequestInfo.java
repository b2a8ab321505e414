/*
 * Request body listing the orders to start as one comma-joined id string.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 批量启动请求
 */
public class BatchStartOrderRequestInfo extends BaseRequestValueInfo {

    public String OrderIDs;//订单ID，逗号分隔

}
