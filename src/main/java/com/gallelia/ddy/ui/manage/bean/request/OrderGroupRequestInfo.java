package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取分组及分组下云机的请求参数
 */
public class OrderGroupRequestInfo extends BaseRequestValueInfo {

    /**
     * 订单类型，例如 HWY
     */
    public String OrderType;
}
