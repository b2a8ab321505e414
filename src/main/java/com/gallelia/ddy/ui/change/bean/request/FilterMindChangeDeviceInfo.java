package com.gallelia.ddy.ui.change.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取可换机设备列表请求对象
 */
public class FilterMindChangeDeviceInfo extends BaseRequestValueInfo {
    /**
     * 换机类型 系统：0，自主：1
     */
    public int ChangeType;
    /**
     * 订单状态
     */
    public int OrderStatus;
    /**
     * 是否保留数据
     */
    public boolean IsDataSave;
}
