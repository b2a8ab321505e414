/*
 * Request fields for logging in with a stored auto-login token, which also carry the last read
 * time and bulletin ID for the login notice.
 */
package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 自动登录请求对象
 */
public class AutoLoginRequestInfo extends BaseRequestValueInfo {

    /**
     * Token用于自动登录
     */
    public String AutoLoginToken;

    public boolean IsAddLogin;

    /**
     * 最近一次阅读时间
     */
    public long LastReadTime;

    /**
     * 登录公告ID
     */
    public int BulletinId;

}
