/*
 * Login and web-page sharing contract shared by the providers: init receives the app id, login
 * results go to the callback given to setLoginCallBack, and the host page passes its
 * onActivityResult on.
 */
package com.zalrezo.ddy.jzwh.pptdj.inf.qqwx;

import android.content.Context;
import android.content.Intent;

/**
 * 微信、QQ共有的登录/分享接口
 */
public interface IWXQQBaseModel {

    void init(Context context, String appId);

    void login(Context context);

    void setLoginCallBack(ILoginCallback loginCallback);

    /**
     * 分享网页
     *
     * @param type 分享目标，取值见各自的分享类型枚举
     */
    void shareWebPage(Context context, String title, String description, String url, String imgurl, int type);

    /**
     * 页面的onActivityResult需转交过来
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
