package com.gallelia.ddy.umeng.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * QQ 登录用户信息：access_token 来自授权结果，openid / unionid 由 GetQQUnionidModel 补全
 */
public class QQUserInfo implements NoProGuard {
    public String access_token;
    public String openid;
    public String unionid;
}
