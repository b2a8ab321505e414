/*
 * Device group with its id, name and device count, held as plain public fields.
 */
package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 设备分组
 */
public class GroupInfo implements NoProGuard {

    public long GroupID;//分组ID，-1为全部设备
    public String GroupName;//分组名称
    public int OrderCount;//分组内设备数

}
