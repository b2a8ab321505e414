/*
 * Request body naming the order whose expiry reminder should stop.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 不再提醒到期请求（也用于删除过期订单）
 */
public class DontShowExpireRemindRequest extends BaseRequestValueInfo {

    public long OrderId;//订单ID

}
