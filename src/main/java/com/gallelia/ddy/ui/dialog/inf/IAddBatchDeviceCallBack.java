package com.gallelia.ddy.ui.dialog.inf;

/**
 * 批量添加设备回调
 */
public interface IAddBatchDeviceCallBack {

    /**
     * @param num     添加数量
     * @param groupId 选择的分组ID
     */
    void addBatchDevice(int num, long groupId);
}
