/*
 * Sends the nickname-change request to the server. loadToSer turns the caller's
 * AmendNickRequestInfo into a parameter map and posts it through a helper that parses
 * AmendNickResponeInfo, and destory stops that helper.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.AmendNickRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.AmendNickResponeInfo;

public class AmendNickDialogModel {
    private ActivityHttpHelper<BaseResultWrapper<AmendNickResponeInfo>> httpHelper;

    public void loadToSer(IUIDataListener data, AmendNickRequestInfo userInfoRequestInfo) {
        try {
            // The helper is built on the first call and reused, so later calls only swap the
            // listener and send again.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<AmendNickResponeInfo>> token = new TypeToken<BaseResultWrapper<AmendNickResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<AmendNickResponeInfo>>(token);
            }

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(data);
            // Exceptions, including one from mapping the request info, are caught and printed, so
            // the caller sees no error thrown.
            httpHelper.sendPostRequest(new HttpConstants().update_edit_nick_name, mHttpRequest.toMapPrames(userInfoRequestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
