package com.gallelia.ddy.ui.welcome.bean;

import java.io.Serializable;

/**
 * 桌面快捷方式的启动参数，以 JSON 放在快捷方式 Intent 的 runParam 中
 */
public class ShortCutParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public long OrderId;// 订单id
    public String packageName;// 启动设备后要打开的应用包名
    public String activityName;// 启动设备后要打开的页面
}
