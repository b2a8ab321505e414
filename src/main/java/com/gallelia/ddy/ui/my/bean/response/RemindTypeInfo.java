/*
 * Group marker row in the reminder list. DurationCardDialogAdapter reads its type to choose a
 * title or separator row.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 时长卡提醒列表的分组行：-100 为分组标题，-101 为空白分隔
 */
public class RemindTypeInfo {
    public int type;
    public String text;

    public RemindTypeInfo(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
