/*
 * Formats a remaining duration as at most two adjacent time units, starting from the largest
 * nonzero one.
 */
package com.zalrezo.ddy.base.utils;

/**
 * 订单剩余时间文案。
 */
public class MyTimeUtil {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 月卡剩余时长（小时）与时长卡剩余时长（秒）之和，写成最大的两级非零单位，
     * 例如 "29天23小时"、"5小时30分钟"、"3分钟20秒"；都为 0（负数按 0）时返回 "0秒"。
     */
    public static String getDayAndHourTime(int monthCardHours, int durationSeconds) {
        // Multiplying the int hours by the long HOUR widens the product to long, so large hour
        // counts cannot overflow int.
        long total = Math.max(0, monthCardHours) * HOUR + Math.max(0, durationSeconds);
        if (total <= 0) {
            return "0秒";
        }
        // Example: 2 hours plus 90 seconds gives a total of 7290. That splits into 0 days, 2
        // hours, 1 minute and 30 seconds, and the text is "2小时1分钟".
        long[] values = {total / DAY, total % DAY / HOUR, total % HOUR / MINUTE, total % MINUTE};
        String[] units = {"天", "小时", "分钟", "秒"};
        int first = 0;
        // The loop always stops, because a total above 0 makes at least one of the four values
        // nonzero.
        while (values[first] == 0) {
            first++;
        }
        StringBuilder text = new StringBuilder().append(values[first]).append(units[first]);
        // A zero second unit is left out, so exactly 86400 seconds gives just "1天". The bound
        // check matters when seconds is the first unit.
        if (first + 1 < values.length && values[first + 1] > 0) {
            text.append(values[first + 1]).append(units[first + 1]);
        }
        return text.toString();
    }
}
