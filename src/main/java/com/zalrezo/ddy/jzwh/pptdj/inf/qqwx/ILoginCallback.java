package com.zalrezo.ddy.jzwh.pptdj.inf.qqwx;

/**
 * 第三方(微信/QQ)登录回调
 */
public interface ILoginCallback {

    /**
     * @param loginResultInfo 微信为授权响应(BaseResp)，QQ为用户信息JSON
     */
    void loginSuccess(Object loginResultInfo);

    /**
     * @param failInfo 失败提示，可能为空
     */
    void loginFailed(String failInfo);
}
