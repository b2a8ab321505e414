/*
 * Immutable pair of a date string and a size; the constructor fixes both, and they are only read
 * afterwards.
 */
package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 今日已导出的文件大小
 */
public class TodaySizeInfo implements NoProGuard {

    /**
     * 日期 yyyy/MM/dd
     */
    private String date;
    /**
     * 大小
     */
    private long size;

    public TodaySizeInfo(String date, long size) {
        this.date = date;
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }
}
