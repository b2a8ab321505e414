package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 三方登录绑定手机请求对象
 */
public class ThirdLoginAndBindTelInfo extends BaseRequestValueInfo {
    /**
     * 手机号
     */
    public String MobilePhone;
    /**
     * 短信验证码
     */
    public String SMSVerifyCode;
    /**
     * 三方OpenId
     */
    public String OpenId;
    /**
     * 三方UID
     */
    public String UID;
    /**
     * 三方登录类型
     */
    public int ConnectType;
    /**
     * 登录公告ID
     */
    public int BulletinId;
}
