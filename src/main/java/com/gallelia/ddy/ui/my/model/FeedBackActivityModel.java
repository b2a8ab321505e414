/*
 * Posts a user feedback entry, made of its content and type, to the feedback endpoint through one
 * helper that is created on first use, reused on later calls and stopped by destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.FeedBackRequest;

public class FeedBackActivityModel {
    /**
     * Typed with the raw BaseResultWrapper, so the response is parsed without a specific data
     * class.
     */
    private ActivityHttpHelper<BaseResultWrapper> httpHelper;

    /**
     * Any exception while building or sending is printed and swallowed. The listener is registered
     * just before the post, and it hears nothing if the catch runs.
     */
    public void loadToSer(IUIDataListener uiDataListener, String fContent, String FType) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper> token = new TypeToken<BaseResultWrapper>() {
                };
                httpHelper = new ActivityHttpHelper(token);
            }
            BaseHttpRequest request = new BaseHttpRequest();
            FeedBackRequest feedrequest = new FeedBackRequest();
            feedrequest.FContent = fContent;
            feedrequest.FType = FType;
            httpHelper.UpdateUIDataListener(uiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().APP_FEED_BACK, request.toMapPrames(feedrequest), MyValues.getInstance().getPostTimeOut());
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
