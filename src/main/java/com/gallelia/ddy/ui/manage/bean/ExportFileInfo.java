/*
 * Wraps FileProps as a multi-type list item whose view type comes from the mutable type field,
 * with extra selection and back flags.
 */
package com.gallelia.ddy.ui.manage.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrezo.ddysdk.device.bean.FileProps;

public class ExportFileInfo extends FileProps implements MultiItemEntity {

    /** 文件  */
    public static final int FILE = 1;
    /** 路径 */
    public static final int DIR = 2;
    /** 是否勾选 */
    public boolean isCheck;
    public boolean isBack;
    /** type类型 (文件or路径) */
    public int type;

    public ExportFileInfo(String name, long size, boolean isFolder, String path) {
        super(name, size, isFolder, path);
        // Every new instance starts as DIR, whatever isFolder says; set type to FILE afterwards
        // for file rows.
        type = DIR;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
