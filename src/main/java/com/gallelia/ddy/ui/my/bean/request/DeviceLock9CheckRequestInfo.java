package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 设备锁解锁校验请求对象
 */
public class DeviceLock9CheckRequestInfo extends BaseRequestValueInfo {
    /**
     * 图形密码
     */
    public String GraphicalPwd;
}
