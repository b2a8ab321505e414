/*
 * Holds a request to place a home-screen shortcut: its label, app name, Base64 icon and launch
 * parameters.
 */
package com.gallelia.ddy.ui.welcome.bean;

import java.io.Serializable;

/**
 * 云手机发来的"安装快捷方式"请求数据
 */
public class InstallShortCutInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String shortcutName;// 快捷方式名称，为空时由订单备注、编号与应用名拼出
    public String appName;// 应用名
    public String icon;// 图标，Base64 编码
    public ShortCutParam shortCutParam;// 快捷方式启动参数
}
