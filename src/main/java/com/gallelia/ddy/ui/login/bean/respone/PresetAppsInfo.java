/*
 * Holds one channel preset app as a package name plus the address of its install package.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import java.io.Serializable;

/**
 * 渠道预装应用（预设配置 ChannelPresetApps）
 */
public class PresetAppsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String AppPackName;// 应用包名
    public String AppUrl;// 安装包地址
}
