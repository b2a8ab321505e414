/*
 * Request body for reporting device logs: the inherited base fields plus a list of entries, each
 * pairing an order ID with a message text and a screenshot address.
 */
package com.gallelia.ddy.ui.dialog.bean.request;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

/**
 * 设备日志上报请求
 */
public class LogsRecordRequest extends BaseRequestValueInfo {

    public List<LogsBean> Logs;

    /**
     * 单条设备日志
     */
    public static class LogsBean implements NoProGuard {
        public long OrderId;
        public String ErrorMsg;//日志地址和网络检测结果
        public String ScreenShot;//截图地址
    }
}
