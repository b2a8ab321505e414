/*
 * Request body listing the orders to shut down as one comma-joined string.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 批量关机请求
 */
public class BatchCloseOrderRequestInfo extends BaseRequestValueInfo {

    public String OrderIDs;//订单ID，逗号分隔

}
