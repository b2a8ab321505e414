package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 换绑手机请求对象
 */
public class ChangeBindPhoneRequest extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 旧验证码
     */
    public String OldSMSVerifyCode;
    /**
     * 新验证码
     */
    public String SMSVerifyCode;
}
