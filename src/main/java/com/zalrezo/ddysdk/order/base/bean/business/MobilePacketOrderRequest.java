/*
 * Request that moves several orders, given as one id string, into a target group.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 批量移动订单到分组请求
 */
public class MobilePacketOrderRequest extends BaseRequestInfo {
    public String OrderIDs;//订单id，逗号分隔
    public long GroupID;//目标分组id
}
