package com.zalrezo.ddy.base.util;

import java.text.DateFormat;
import java.util.Date;

/** 时间工具，委托 blankj TimeUtils */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String millis2String(long millis) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis);
    }

    public static String date2String(Date date, String pattern) {
        return com.blankj.utilcode.util.TimeUtils.date2String(date, pattern);
    }

    public static long getNowMills() {
        return com.blankj.utilcode.util.TimeUtils.getNowMills();
    }

    public static String getNowString() {
        return com.blankj.utilcode.util.TimeUtils.getNowString();
    }

    public static String getNowString(DateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.getNowString(format);
    }

    public static boolean isToday(long millis) {
        return com.blankj.utilcode.util.TimeUtils.isToday(millis);
    }

    public static boolean isToday(String time, DateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.isToday(time, format);
    }
}
