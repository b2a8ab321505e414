/*
 * Pairs a date with a flag saying whether the tip was shown that day. Only the date has a getter,
 * and the flag is set only through the constructor.
 */
package com.gallelia.ddy.ui.extend.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 今日是否已提示（保存在share_name_file/today_vip_tip）
 */
public class TodayTipInfo implements NoProGuard {

    /**
     * 日期 yyyy/MM/dd
     */
    private String date;

    /**
     * 当天是否已提示
     */
    private boolean isTip;

    public TodayTipInfo(String date, boolean isTip) {
        this.date = date;
        this.isTip = isTip;
    }

    public String getDate() {
        return date;
    }
}
