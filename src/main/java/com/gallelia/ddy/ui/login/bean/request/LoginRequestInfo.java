package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 登录请求对象
 */
public class LoginRequestInfo extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 密码
     */
    public String PassWord;

    /**
     * 记住密码
     */
    public int rememberType;


    /**
     * 最近一次阅读时间
     */
    public long LastReadTime;

    /**
     * 登录公告ID
     */
    public int BulletinId;

    /**
     * 是否点击登录并创建
     */
    public boolean IsAddLogin;
}
