/*
 * Binds a phone number to an account through one of two endpoints. loadToSer posts a
 * PhoneBindRequestInfo to the normal bind endpoint, and loadThirdToSer posts a
 * ThirdLoginAndBindTelInfo to the third-party login bind endpoint. Each path creates its own
 * helper on first use and reuses it afterwards. The two helpers are typed for different payloads,
 * PhoneBindResponeInfo and UserInfo, and destory stops whichever of them exist.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.my.bean.request.PhoneBindRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.ThirdLoginAndBindTelInfo;
import com.gallelia.ddy.ui.my.bean.response.PhoneBindResponeInfo;

public class PhoneBindModel {
    private ActivityHttpHelper<BaseResultWrapper<PhoneBindResponeInfo>> httpHelperNomal;
    /**
     * The third-party bind result is typed as UserInfo, so its payload is a user record rather
     * than a bind result.
     */
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelperThird;

    /**
     * The caller builds the request object; this method only converts it to a map and posts it,
     * printing and swallowing any exception.
     */
    public void loadToSer(IUIDataListener uiDataListener, PhoneBindRequestInfo phoneBindRequestInfo) {
        try {
            if (httpHelperNomal == null) {
                TypeToken<BaseResultWrapper<PhoneBindResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<PhoneBindResponeInfo>>() {
                };
                httpHelperNomal = new ActivityHttpHelper<BaseResultWrapper<PhoneBindResponeInfo>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperNomal.UpdateUIDataListener(uiDataListener);
            httpHelperNomal.sendPostRequest(new HttpConstants().account_bind_phone, baseHttpRequest.toMapPrames(phoneBindRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadThirdToSer(IUIDataListener uiDataListener, ThirdLoginAndBindTelInfo phoneBindRequestInfo) {
        try {
            if (httpHelperThird == null) {
                TypeToken<BaseResultWrapper<UserInfo>> typeToken = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelperThird = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperThird.UpdateUIDataListener(uiDataListener);
            httpHelperThird.sendPostRequest(new HttpConstants().third_login_bind, baseHttpRequest.toMapPrames(phoneBindRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks let this run before either request method has created its helper.
     */
    public void destory() {
        if (httpHelperNomal != null) {
            httpHelperNomal.stopRequest();
        }
        if (httpHelperThird != null) {
            httpHelperThird.stopRequest();
        }
    }
}
