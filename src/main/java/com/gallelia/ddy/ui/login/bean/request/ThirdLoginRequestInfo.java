package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 第三方登录请求对象（检测账号是否存在与登录共用）
 */
public class ThirdLoginRequestInfo extends BaseRequestValueInfo {
    /**
     * 登录方式：2 QQ，4 微信
     */
    public int ConnectType;
    /**
     * 第三方 openid
     */
    public String OpenId;
    /**
     * 第三方 unionid
     */
    public String UID;
    /**
     * 登录公告ID
     */
    public int BulletinId;
}
