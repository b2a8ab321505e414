/*
 * Payload sent to a cloud device as a BroadHW command. Each entry names an app package and whether
 * its icon should be hidden.
 */
package com.gallelia.ddy.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 渠道图标维护指令（经 DeviceAppModel.broadHW 发送到云机）：需要隐藏 / 显示的应用
 */
public class ChannelIconInfo implements NoProGuard {
    public String command = "BroadHW";
    public List<DataBean> channelIcons;

    public static class DataBean implements NoProGuard {
        public String pkgName;//应用包名
        public boolean hideMarket;//是否隐藏
    }
}
