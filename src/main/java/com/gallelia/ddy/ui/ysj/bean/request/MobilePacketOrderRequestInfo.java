/*
 * Request body moving comma-joined order ids into one target group.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 订单移动分组请求
 */
public class MobilePacketOrderRequestInfo extends BaseRequestValueInfo {

    public String OrderIDs;//订单ID，逗号分隔
    public long GroupID;//目标分组ID

}
