/*
 * Login request carrying the authorization code to exchange.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 授权码登录请求
 */
public class LoginRequestInfo implements NoProGuard {
    public String Code;//授权码
}
