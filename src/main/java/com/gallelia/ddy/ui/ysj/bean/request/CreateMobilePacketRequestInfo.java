/*
 * Request body with a new group name and the comma-joined ids of the orders to move into it.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 创建分组请求（可同时移入订单）
 */
public class CreateMobilePacketRequestInfo extends BaseRequestValueInfo {

    public String GroupName;//分组名称
    public String OrderIDs;//订单ID，逗号分隔

}
