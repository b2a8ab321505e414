/*
 * Immutable event that pairs an app with a batch operation code; both values are set at
 * construction and only read afterwards.
 */
package com.gallelia.ddy.ui.batch.event;

import com.zalrezo.ddysdk.device.bean.AppInfo;

/**
 * 批量应用事件：卸载(6)、运行(7)、停止(8)选中的应用
 */
public class BatchApplicationEvent {

    private final int batchCode;
    private final AppInfo appInfo;

    public BatchApplicationEvent(int batchCode, AppInfo appInfo) {
        this.batchCode = batchCode;
        this.appInfo = appInfo;
    }

    public int getBatchCode() {
        return batchCode;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
