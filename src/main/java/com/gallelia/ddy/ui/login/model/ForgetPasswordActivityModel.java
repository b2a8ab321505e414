/*
 * Sends the password-reset request for the forgot-password flow. BaseHttpRequest flattens the
 * request bean into a parameter map, which is posted to the find-password change endpoint, and the
 * result goes to the caller's IUIDataListener. The HTTP helper is built on the first request and
 * reused afterwards; destory stops whatever request it is running.
 */
package com.gallelia.ddy.ui.login.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.request.ForgetPwdRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.ForgetPwdResponeInfo;
import com.gallelia.ddy.ui.login.contract.ForgetPasswrodActivityContract;

public class ForgetPasswordActivityModel implements ForgetPasswrodActivityContract.Imodel {
    private ActivityHttpHelper<BaseResultWrapper<ForgetPwdResponeInfo>> httpHelper;

    public void finishAmendRequestToSer(IUIDataListener uiDataListener, ForgetPwdRequestInfo forgetPwdRequestInfo) {
        try {
            if (httpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResultWrapper<ForgetPwdResponeInfo>, which erasure would otherwise lose, so
                // the helper can parse responses into it.
                TypeToken<BaseResultWrapper<ForgetPwdResponeInfo>> type = new TypeToken<BaseResultWrapper<ForgetPwdResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<ForgetPwdResponeInfo>>(type);
            }
            BaseHttpRequest baseRequestInfo = new BaseHttpRequest();
            //开始接口请求
            httpHelper.UpdateUIDataListener(uiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().find_password_change_pwd, baseRequestInfo.toMapPrames(forgetPwdRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no request was ever made, since the helper is created lazily.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
