package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取设备分组列表请求
 */
public class DeviceGroupRequest extends BaseRequestValueInfo {
}
