/*
 * Request body selecting which group's orders to list and whether to include every order.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 分组订单列表请求
 */
public class GroupOrderListRequestInfo extends BaseRequestValueInfo {

    public long GroupID;//分组ID，-1为全部
    public boolean IsShowAllOrder;//是否显示全部订单

}
