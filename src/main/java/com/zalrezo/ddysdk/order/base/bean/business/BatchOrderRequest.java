/*
 * Batch end or delete request; all order ids go in one string.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 批量操作订单请求（批量结束、批量删除）
 */
public class BatchOrderRequest extends BaseRequestInfo {
    public String OrderIDs;//订单id，逗号分隔
}
