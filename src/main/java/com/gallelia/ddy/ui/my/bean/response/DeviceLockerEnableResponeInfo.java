package com.gallelia.ddy.ui.my.bean.response;

/**
 * 设备锁开关返回信息
 */
public class DeviceLockerEnableResponeInfo {
    /**
     * 是否加锁
     */
    public boolean IsLock;
}
