/*
 * Clears a device lock on the server by posting the caller's ClosedDeviceLockRequestInfo, mapped
 * to parameters, through one helper that parses ClosedDeviceLockResponeInfo. The helper is created
 * on the first loadToSer call, reused afterwards, and stopped by destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.ClosedDeviceLockRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.ClosedDeviceLockResponeInfo;

public class DeviceLockManagerActivityModel {

    private ActivityHttpHelper<BaseResultWrapper<ClosedDeviceLockResponeInfo>> httpHelper;

    public void loadToSer(IUIDataListener data, ClosedDeviceLockRequestInfo closedDeviceLockRequestInfo) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<ClosedDeviceLockResponeInfo>> token = new TypeToken<BaseResultWrapper<ClosedDeviceLockResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<ClosedDeviceLockResponeInfo>>(token);
            }

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // Setting the listener before sending ties the response to this call's listener, and a
            // later call replaces it. Exceptions are caught and printed, not thrown.
            httpHelper.UpdateUIDataListener(data);
            httpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_CLEAR, mHttpRequest.toMapPrames(closedDeviceLockRequestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        // There is nothing to stop when no request was ever made.
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
