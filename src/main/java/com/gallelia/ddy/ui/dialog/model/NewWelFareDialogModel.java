/*
 * Claims the new user welfare with a single POST request. The ActivityHttpHelper is created on
 * first use with a TypeToken for BaseResultWrapper<NewUserWelfareResponeInfo> and is reused
 * afterwards. The caller fills the request object and passes a listener, and destory stops the
 * request when the dialog is torn down.
 */
package com.gallelia.ddy.ui.dialog.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.NewUserWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.NewUserWelfareResponeInfo;

/**
 * 新人福利领取
 */
public class NewWelFareDialogModel {

    /**
     * Held so that later calls reuse it and destory can stop it.
     */
    private ActivityHttpHelper mNewUserWelfareHelper;

    /**
     * 请求对象由调用方填好UCID
     */
    public void loadGetNewUserWelfareToSer(IUIDataListener listener, NewUserWelfareRequestInfo requestInfo) {
        try {
            // Created only once; the anonymous TypeToken subclass keeps the generic reply type for
            // parsing.
            if (mNewUserWelfareHelper == null) {
                TypeToken<BaseResultWrapper<NewUserWelfareResponeInfo>> mTypeToken = new TypeToken<BaseResultWrapper<NewUserWelfareResponeInfo>>() {
                };
                mNewUserWelfareHelper = new ActivityHttpHelper<>(mTypeToken);
            }
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            // This call's listener is set on the shared helper before the request is sent.
            mNewUserWelfareHelper.UpdateUIDataListener(listener);
            // The request object is converted into a parameter map, and the timeout comes from the
            // shared POST timeout setting.
            mNewUserWelfareHelper.sendPostRequest(new HttpConstants().app_receive_welfare, baseRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            // Exceptions are printed and swallowed; the method returns normally either way.
            ex.printStackTrace();
        }
    }

    /**
     * A helper that was never created has nothing to stop.
     */
    public void destory() {
        if (mNewUserWelfareHelper != null) {
            mNewUserWelfareHelper.stopRequest();
        }
    }
}
