package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 关闭设备锁请求对象，只带基础参数
 */
public class ClosedDeviceLockRequestInfo extends BaseRequestValueInfo {
}
