/*
 * Sends the two account-closing POST requests, one to apply for closing and one to query the
 * closing code. Each goes through its own helper, created on first use and typed for its response.
 * Both bodies are built from an empty BaseRequestValueInfo, so no caller data is sent, and both
 * use the shared post timeout from MyValues. destory stops whichever helpers have been created.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.contract.AccountCloseContract;

/**
 *  账号注销实际请求接口 Model层
 */

public class AccountCloseModel implements AccountCloseContract.Imodel {

    /**
     * Created on the first applyCloseAccount call and reused afterwards; responses are parsed as a
     * wrapper of Object.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper;
    /**
     * Kept separate because the code query's response is parsed as a wrapper of Integer, not
     * Object.
     */
    private ActivityHttpHelper<BaseResultWrapper<Integer>> httpCodeHelper;


    // 申请注销
    public void applyCloseAccount(IUIDataListener data) {
        try {

            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<Object>> token = new TypeToken<BaseResultWrapper<Object>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<Object>>(token);
            }
            BaseRequestValueInfo mValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // The listener from this call is set on the reused helper before sending, replacing
            // any earlier one. Exceptions are caught and printed, so none reaches the caller.
            httpHelper.UpdateUIDataListener(data);
            httpHelper.sendPostRequest(new HttpConstants().account_user_logout, mHttpRequest.toMapPrames(mValueInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询注销验证码信息
    public void queryUserLogOutCode(IUIDataListener data){
        try {

            if (httpCodeHelper == null) {
                TypeToken<BaseResultWrapper<Integer>> token = new TypeToken<BaseResultWrapper<Integer>>() {
                };
                httpCodeHelper = new ActivityHttpHelper<BaseResultWrapper<Integer>>(token);
            }
            BaseRequestValueInfo mValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            httpCodeHelper.UpdateUIDataListener(data);
            httpCodeHelper.sendPostRequest(new HttpConstants().USER_LOGOUT_CODE, mHttpRequest.toMapPrames(mValueInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }

        if (httpCodeHelper != null) {
            httpCodeHelper.stopRequest();
        }
    }
}
