/*
 * Holds a command message carrying the local installed package names, a recommend flag and the
 * user info, all set in one init call.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;

import java.util.List;

/**
 * 本机已安装应用指令（启动云机后经控制通道发送到云机）
 */
public class UserLocalInstalledAppInfoRequest implements NoProGuard {
    /**
     * Fixed command name; init leaves it alone, so every message sends the same value.
     */
    public String command = "BroadHW";
    /**
     * 本机已安装应用的包名
     */
    public List<String> installedApps;
    /**
     * 是否需要推荐（仅首次发送为 true）
     */
    public boolean isRecommend;
    /**
     * 当前用户信息
     */
    public XBYUserInfo userInfo;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in this request.
     */
    public void init(List<String> installedApps, boolean isRecommend, XBYUserInfo userInfo) {
        this.installedApps = installedApps;
        this.isRecommend = isRecommend;
        this.userInfo = userInfo;
    }
}
