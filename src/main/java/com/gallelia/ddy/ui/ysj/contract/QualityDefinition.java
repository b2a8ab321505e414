/*
 * Maps a bitrate string or a server clarity number to one of five quality levels, falling back to
 * Auto whenever nothing matches.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.text.TextUtils;

/**
 * 画质清晰度
 * value 为码率（保存在 lasted_video_rate），clarity 为服务器画质配置中的 Clarity
 */
public enum QualityDefinition {
    /**
     * 自动：按服务器默认清晰度
     */
    Auto("0", 0),
    /**
     * 流畅 360P
     */
    Fluent("600", 1),
    /**
     * 标清 480P
     */
    Standard("1000", 2),
    /**
     * 高清 720P
     */
    High("1500", 3),
    /**
     * 超清 1080P
     */
    SupHigh("3000", 4);

    public String value;
    public int clarity;

    QualityDefinition(String value, int clarity) {
        this.value = value;
        this.clarity = clarity;
    }

    /**
     * 码率转清晰度，未知的码率为自动
     */
    public static QualityDefinition parseValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return Auto;
        }
        // Matching is exact string equality, so "600" gives Fluent while "0600" or "600 " falls
        // through to Auto.
        for (QualityDefinition item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return Auto;
    }

    /**
     * 服务器 Clarity 转清晰度，未知的为自动
     */
    public static QualityDefinition parseClarity(int clarity) {
        // Auto carries clarity 0, so an input of 0 and an unknown one such as 7 both return Auto.
        for (QualityDefinition item : values()) {
            if (item.clarity == clarity) {
                return item;
            }
        }
        return Auto;
    }

    /**
     * 码率转服务器 Clarity
     */
    public static int parseClarity(String value) {
        // Goes through parseValue, so "1500" gives High and then 3, while an empty or unknown
        // bitrate gives Auto and then 0.
        return parseValue(value).clarity;
    }
}
