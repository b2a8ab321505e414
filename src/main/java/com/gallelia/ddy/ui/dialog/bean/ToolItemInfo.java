/*
 * Plain holder for one toolbox entry; the constructor fills name, icon and index while isNew stays
 * false, and setNew returns the same object so the flag can be chained onto construction.
 */
package com.gallelia.ddy.ui.dialog.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 工具箱弹窗的功能项
 */
public class ToolItemInfo implements NoProGuard {
    public String name;//名称
    public int iconRes;//图标
    public int itemIndex;//功能编号,点击时按此区分
    public boolean isNew;//是否显示new标识

    public ToolItemInfo(String name, int iconRes, int itemIndex) {
        this.name = name;
        this.iconRes = iconRes;
        this.itemIndex = itemIndex;
    }

    public ToolItemInfo setNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }
}
