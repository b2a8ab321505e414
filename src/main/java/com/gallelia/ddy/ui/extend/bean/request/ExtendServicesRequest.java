/*
 * Request for the extend service list of one device order or of the whole account.
 */
package com.gallelia.ddy.ui.extend.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取扩展服务列表请求
 */
public class ExtendServicesRequest extends BaseRequestValueInfo {

    public long DeviceOrderId;//设备订单id，0为账户下全部
}
