/*
 * ORMLite row for one clipboard slot. index is the id column, so each slot number maps to at most
 * one row, and content holds that slot's text.
 */
package com.gallelia.ddy.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 剪贴板槽位（ORMLite 表 ClipboardBean）：index 为槽位序号，也是主键
 */
@DatabaseTable(tableName = "ClipboardBean")
public class ClipboardBean {

    @DatabaseField(id = true)
    public int index;

    @DatabaseField()
    public String content;
}
