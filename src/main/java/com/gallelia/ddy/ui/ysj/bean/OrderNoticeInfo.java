/*
 * Read-only notice record with a timestamp and message text, exposed through getters and with no
 * setters.
 */
package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云手机通知（设备控制通道 GetNoticeInfo 返回）
 */
public class OrderNoticeInfo implements NoProGuard {

    /**
     * 通知时间（秒）
     */
    private long time;
    /**
     * 通知内容
     */
    private String content;

    public long getTime() {
        return time;
    }

    /**
     * 没有内容时返回空串
     */
    public String getContent() {
        return content == null ? "" : content;
    }
}
