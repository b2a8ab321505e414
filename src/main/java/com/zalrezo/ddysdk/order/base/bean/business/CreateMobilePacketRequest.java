/*
 * Create-group request with the new group's name and the order ids to add.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 创建分组请求
 */
public class CreateMobilePacketRequest extends BaseRequestInfo {
    public String GroupName;//分组名称
    public String OrderIDs;//加入分组的订单id，逗号分隔
}
