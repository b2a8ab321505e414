package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 服务订单列表请求对象
 */
public class ServicesOrderListRequest extends BaseRequestValueInfo {
    /**
     * 服务代码
     */
    public String ServiceCode;
}
