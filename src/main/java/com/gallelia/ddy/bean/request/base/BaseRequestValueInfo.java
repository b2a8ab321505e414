/*
 * Base for the app's request objects. The constructor copies UCID and UserToken from LoginManager,
 * so each request captures the login state at the moment it is created. getJson serializes the
 * whole object with Gson by its runtime class, so subclass fields are included.
 */
package com.gallelia.ddy.bean.request.base;

import com.google.gson.Gson;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

import java.io.Serializable;

/**
 * app 请求基类：创建时带上当前登录用户的 UCID 与 UserToken，子类只加自己的字段
 */
public class BaseRequestValueInfo extends BaseRequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String AppId;

    public BaseRequestValueInfo() {
        LoginManager loginManager = LoginManager.getInstance();
        UCID = loginManager.getUCID();
        UserToken = loginManager.getUserToken();
    }

    /**
     * 整个请求对象转成 JSON 文本（空字段不输出）
     */
    public String getJson() {
        return new Gson().toJson(this);
    }
}
