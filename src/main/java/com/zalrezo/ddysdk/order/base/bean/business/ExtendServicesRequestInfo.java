/*
 * Request for the extension services of one device order.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 获取账户服务请求
 */
public class ExtendServicesRequestInfo extends BaseRequestInfo {
    public long DeviceOrderId;//设备订单id
}
