package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云机上安装的应用
 */
public class AppInfo implements NoProGuard {
    public String name;//应用名
    public String packageName;//包名
    public String icon;//图标，base64 编码的图片
    public long size;//安装包大小（字节）
    public boolean isSystem;//是否系统应用
}
