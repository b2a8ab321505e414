package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 列表中的"添加设备"占位项
 */
public class AddInfo implements NoProGuard {

}
