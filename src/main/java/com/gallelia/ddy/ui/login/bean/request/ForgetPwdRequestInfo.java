package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 忘记密码 / 修改密码请求对象
 */
public class ForgetPwdRequestInfo extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 新密码
     */
    public String PassWord;
    /**
     * 短信验证码
     */
    public String SMSVerifyCode;
}
