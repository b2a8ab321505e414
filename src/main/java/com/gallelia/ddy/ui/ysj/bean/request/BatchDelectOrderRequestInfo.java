/*
 * Request body listing the orders to clear as one comma-joined id string.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 批量清除（删除）订单请求
 */
public class BatchDelectOrderRequestInfo extends BaseRequestValueInfo {

    public String OrderIDs;//订单ID，逗号分隔

}
