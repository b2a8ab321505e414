/*
 * Loads the user's system messages. loadToSer posts the given MessageRequestInfo to the
 * user-messages endpoint through one helper, which is created on first call and reused afterwards.
 * destory stops that helper if it was created.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.MessageRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;

public class SystemMsgModel {
    private ActivityHttpHelper<BaseResultWrapper<MessageResponeInfo>> httpHelper;

    /**
     * The request object is converted to a map as given, and nothing in it is changed here. A
     * failure while building or sending is printed and swallowed.
     */
    public void loadToSer(IUIDataListener uiDataListener, MessageRequestInfo appDetailsRequestInfo) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<MessageResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<MessageResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<MessageResponeInfo>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(uiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().app_user_msgs, baseHttpRequest.toMapPrames(appDetailsRequestInfo), MyValues.getInstance().getPostTimeOut());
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
