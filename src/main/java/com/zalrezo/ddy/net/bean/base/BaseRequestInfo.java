/*
 * Common request fields. Their names become form keys verbatim when passed through BaseHttpReq.
 */
package com.zalrezo.ddy.net.bean.base;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 请求公共字段：用户 guid 与登录 token
 */
public class BaseRequestInfo implements NoProGuard {
    public String UCID;
    public String UserToken;
}
