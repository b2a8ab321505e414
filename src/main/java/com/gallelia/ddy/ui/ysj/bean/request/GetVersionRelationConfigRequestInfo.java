/*
 * Request body naming the order whose firmware version config is fetched.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取固件版本配置请求
 */
public class GetVersionRelationConfigRequestInfo extends BaseRequestValueInfo {

    public long OrderId;//订单ID

}
