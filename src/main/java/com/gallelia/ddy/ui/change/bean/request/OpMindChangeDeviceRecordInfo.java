package com.gallelia.ddy.ui.change.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 删除换机记录请求对象
 */
public class OpMindChangeDeviceRecordInfo extends BaseRequestValueInfo {
    /**
     * 操作类型 1 或 0
     */
    public int OpType;
    /**
     * 换机记录id
     */
    public long RecordID;
}
