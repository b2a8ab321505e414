package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 绑定手机请求对象
 */
public class PhoneBindRequestInfo extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 短信验证码
     */
    public String SMSVerifyCode;
}
