/*
 * Keeps the openid and unionid from that reply.
 */
package com.gallelia.ddy.umeng.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 微信 oauth2 access_token 接口的返回
 */
public class WXUserInfo implements NoProGuard {
    public String openid;
    public String unionid;
}
