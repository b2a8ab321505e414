package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 手机号注册请求对象
 */
public class PhoneRegisterRequestInfo extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 密码
     */
    public String PassWord;
    /**
     * 短信验证码
     */
    public String SMSVerifyCode;
    /**
     * 邀请码
     */
    public String InviteCode;
}
