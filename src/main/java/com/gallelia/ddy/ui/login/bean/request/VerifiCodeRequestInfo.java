package com.gallelia.ddy.ui.login.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取短信验证码请求对象
 */
public class VerifiCodeRequestInfo extends BaseRequestValueInfo {
    /**
     * 接收验证码的电话号码
     */
    public String PhoneNumber;
}
