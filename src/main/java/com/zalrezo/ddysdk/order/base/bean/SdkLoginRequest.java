/*
 * SDK login request carrying only the caller's OpenId.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * SDK 登录请求
 */
public class SdkLoginRequest implements NoProGuard {
    public String OpenId;
}
