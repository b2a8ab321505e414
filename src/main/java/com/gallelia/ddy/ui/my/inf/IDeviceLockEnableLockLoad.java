package com.gallelia.ddy.ui.my.inf;

/**
 * 设备锁开关查询/订单设备锁更新结果回调
 */
public interface IDeviceLockEnableLockLoad {
    /**
     * 请求成功
     * @param isLock 设备锁开关状态
     */
    void success(boolean isLock);

    /**
     * 请求失败
     */
    void failed();
}
