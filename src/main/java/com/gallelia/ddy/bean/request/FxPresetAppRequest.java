/*
 * Request for an order's apps to install and uninstall, keyed by OrderId.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 查询订单预装 / 卸载应用请求
 */
public class FxPresetAppRequest extends BaseRequestValueInfo {
    public long OrderId;//订单id
}
