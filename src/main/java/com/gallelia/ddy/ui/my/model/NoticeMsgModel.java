/*
 * Posts a message query built by the caller to the notice endpoint through one helper that is
 * created on first use, reused on later calls and stopped by destory.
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

public class NoticeMsgModel {
    private ActivityHttpHelper<BaseResultWrapper<MessageResponeInfo>> httpHelper;

    /**
     * The request object arrives fully built. This method adds no fields to it and converts it
     * with toMapPrames as it is.
     */
    public void loadToSer(IUIDataListener uiDataListener, MessageRequestInfo messageRequestInfo) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<MessageResponeInfo>> token = new TypeToken<BaseResultWrapper<MessageResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper(token);
            }
            BaseHttpRequest request = new BaseHttpRequest();

            // The caller's listener is set on the shared helper before the post. An exception
            // anywhere in this block is printed, and the listener then gets nothing.
            httpHelper.UpdateUIDataListener(uiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().app_notice_msgs, request.toMapPrames(messageRequestInfo), MyValues.getInstance().getPostTimeOut());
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
