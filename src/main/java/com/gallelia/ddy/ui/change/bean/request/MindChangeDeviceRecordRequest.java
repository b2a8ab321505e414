package com.gallelia.ddy.ui.change.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 换机记录列表请求对象
 */
public class MindChangeDeviceRecordRequest extends BaseRequestValueInfo {
    /**
     * 上一页最后一条记录的id，首页为0
     */
    public long LastRecordId;
}
