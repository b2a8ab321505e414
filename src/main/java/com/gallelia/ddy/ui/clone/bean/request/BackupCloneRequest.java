package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 创建迁移方案（备份云机）
 */
public class BackupCloneRequest extends BaseRequestValueInfo {

    public long PlanId;//方案id
    public long OrderId;//备份的云机
    public String PlanName;//方案名称
    public int IsSaveDeviceModel;//保存机型：1 是，0 否
    public int IsSaveDeviceInfo;//保存 IMEI 等设备信息：1 是，0 否
}
