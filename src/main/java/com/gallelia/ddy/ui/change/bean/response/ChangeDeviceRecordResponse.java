/*
 * Carries one page of device-change records for the change history view.
 */
package com.gallelia.ddy.ui.change.bean.response;

import com.gallelia.ddy.ui.change.bean.ChangeDeviceRecordInfo;

import java.util.List;

/**
 * 一页换机记录
 */
public class ChangeDeviceRecordResponse {
    public List<ChangeDeviceRecordInfo> RecordList;// 换机记录，按时间倒序
}
