/*
 * Request body asking for a number of new orders in a given group.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 批量创建订单请求
 */
public class BatchCreateOrderRequest extends BaseRequestValueInfo {

    public long GroupId;//分组ID
    public int OrderNum;//创建数量

}
