/*
 * Submits a report about an app. submitReport fills a FillDemolitRequest and posts it to the
 * demolition-log endpoint through a single helper, which is created on first call and reused
 * afterwards. destory stops that helper if it exists.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.FillDemolitRequest;

public class ReportAppModel {

    private ActivityHttpHelper<BaseResultWrapper> httpHelper;

    /**
     * The arguments map to request fields by position: gameName to AppName, reporRaeson to
     * DemoReason and qq to DemoUrl. Setting the listener before filling the request does no harm,
     * since nothing is sent until the final call.
     */
    public void submitReport(String gameName, String reporRaeson, String qq, IUIDataListener uiDataListener) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(uiDataListener);
            FillDemolitRequest fillDemolitRequest = new FillDemolitRequest();
            fillDemolitRequest.AppName = gameName;
            fillDemolitRequest.DemoReason = reporRaeson;
            fillDemolitRequest.DemoUrl = qq;
            httpHelper.sendPostRequest(new HttpConstants().APP_FILL_DEMOLITIONLOG, baseHttpRequest.toMapPrames(fillDemolitRequest), MyValues.getInstance().getPostTimeOut());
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
