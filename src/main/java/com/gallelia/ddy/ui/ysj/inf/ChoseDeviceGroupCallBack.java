/*
 * Hands back the device group a user picked, by name and id.
 */
package com.gallelia.ddy.ui.ysj.inf;

/**
 * 选择设备分组回调
 */
public interface ChoseDeviceGroupCallBack {
    void callBack(String groupName, long groupId);
}
