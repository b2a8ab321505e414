package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 设备锁忘记密码请求对象
 */
public class DeviceLockForgetPwdRequestInfo extends BaseRequestValueInfo {
    /**
     * 用户电话号码
     */
    public String PhoneNumber;
    /**
     * 短信验证码
     */
    public String SMSVerifyCode;
}
