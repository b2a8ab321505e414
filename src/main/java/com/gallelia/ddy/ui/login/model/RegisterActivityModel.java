/*
 * Posts the phone registration request: the request bean is turned into a parameter map and sent
 * to the mobile-phone registration endpoint, and the resulting UserInfo reaches the supplied
 * IUIDataListener. One HTTP helper is created on first use and reused, and destory stops its
 * request.
 */
package com.gallelia.ddy.ui.login.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.request.PhoneRegisterRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.contract.RegisterActivityContract;

public class RegisterActivityModel implements RegisterActivityContract.Imodel {
    private ActivityHttpHelper<BaseResultWrapper<UserInfo>> httpHelper;


    public void registerRequest(IUIDataListener mUIDataListener, PhoneRegisterRequestInfo registerRequestInfo) {
        try {
            if (httpHelper == null) {
                // The anonymous subclass keeps the generic type BaseResultWrapper<UserInfo> at
                // runtime so the helper can parse the reply into it.
                TypeToken<BaseResultWrapper<UserInfo>> type = new TypeToken<BaseResultWrapper<UserInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<UserInfo>>(type);
            }
            BaseHttpRequest baseRequestInfo = new BaseHttpRequest();
            //开始接口请求
            httpHelper.UpdateUIDataListener(mUIDataListener);
            httpHelper.sendPostRequest(new HttpConstants().register_reg_by_mobile_phone, baseRequestInfo.toMapPrames(registerRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when registerRequest has never run, because the helper does not exist yet.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
