/*
 * Creates or updates a device lock password on the server, choosing the endpoint from lockerType.
 * It posts the caller's DeviceLock9RequestInfo through a single lazily created helper that parses
 * DeviceLock9ResponeInfo, and destory stops that helper.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.DeviceLock9RequestInfo;
import com.gallelia.ddy.ui.my.bean.response.DeviceLock9ResponeInfo;

public class DeviceLock9IncludeGuideViewModel {
    private ActivityHttpHelper<BaseResultWrapper<DeviceLock9ResponeInfo>> httpHelper;

    // lockerType: 0 creates the lock, 1 updates it
    public void loadToSer(IUIDataListener data, DeviceLock9RequestInfo deviceLock9RequestInfo, int lockerType) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLock9ResponeInfo>> token = new TypeToken<BaseResultWrapper<DeviceLock9ResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<DeviceLock9ResponeInfo>>(token);
            }

            // The listener is set before either send, so it is replaced even when lockerType
            // matches no endpoint.
            httpHelper.UpdateUIDataListener(data);
            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // The two checks are separate ifs, so a lockerType equal to neither
            // OPEN_DEVICE_LOCK_PWD nor AMEND_DEVICE_LOCK_PWD sends no request and the method
            // returns without doing anything else.
            if (lockerType == Constants.OPEN_DEVICE_LOCK_PWD) {
                httpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_CREATE, mHttpRequest.toMapPrames(deviceLock9RequestInfo), MyValues.getInstance().getPostTimeOut());
            }

            // Both cases share one helper and one response type, so create and update answers
            // reach the same listener in the same form.
            if (lockerType == Constants.AMEND_DEVICE_LOCK_PWD) {
                httpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_UPDATE, mHttpRequest.toMapPrames(deviceLock9RequestInfo), MyValues.getInstance().getPostTimeOut());
            }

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
