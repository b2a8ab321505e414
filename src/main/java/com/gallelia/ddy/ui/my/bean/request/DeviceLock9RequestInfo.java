package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 设置/修改设备锁请求对象
 */
public class DeviceLock9RequestInfo extends BaseRequestValueInfo {
    /**
     * 图形密码
     */
    public String GraphicalPwd;
}
