/*
 * Checks a device lock password with the server by posting the caller's
 * DeviceLock9CheckRequestInfo, mapped to parameters, through a helper that parses
 * DeviceLock9CheckResponeInfo. The helper is created on first use and stopped by destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.DeviceLock9CheckRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.DeviceLock9CheckResponeInfo;

public class DeviceLock9ViewModel {
    private ActivityHttpHelper<BaseResultWrapper<DeviceLock9CheckResponeInfo>> httpHelper;

    public void loadToSer(IUIDataListener data, DeviceLock9CheckRequestInfo deviceLock9CheckRequestInfo) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLock9CheckResponeInfo>> token = new TypeToken<BaseResultWrapper<DeviceLock9CheckResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<DeviceLock9CheckResponeInfo>>(token);
            }

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // The listener from this call replaces the previous one on the shared helper before
            // the check is sent. Exceptions are caught and printed instead of reaching the caller.
            httpHelper.UpdateUIDataListener(data);
            httpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_CHECK, mHttpRequest.toMapPrames(deviceLock9CheckRequestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        // Null when loadToSer was never called, so there is nothing to stop.
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
