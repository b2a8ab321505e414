/*
 * Resets a forgotten device lock password. loadToSer maps the caller's
 * DeviceLockForgetPwdRequestInfo to parameters and posts it to the reset endpoint through a helper
 * that parses DeviceLockForgetPwdResponeInfo; the helper is built once, reused, and stopped by
 * destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.DeviceLockForgetPwdRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.DeviceLockForgetPwdResponeInfo;

public class DeviceLockForgetPwdActivityModel {

    private ActivityHttpHelper<BaseResultWrapper<DeviceLockForgetPwdResponeInfo>> httpHelper;

    public void loadToSer(IUIDataListener data, DeviceLockForgetPwdRequestInfo deviceLockForgetPwdRequestInfo) {
        try {
            // Creating the helper only when null keeps one helper per model, so destory has a
            // single helper to stop.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLockForgetPwdResponeInfo>> token = new TypeToken<BaseResultWrapper<DeviceLockForgetPwdResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<DeviceLockForgetPwdResponeInfo>>(token);
            }

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(data);
            // Any exception while mapping or sending is caught and printed, so no Exception
            // reaches the caller.
            httpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_RESET, mHttpRequest.toMapPrames(deviceLockForgetPwdRequestInfo), MyValues.getInstance().getPostTimeOut());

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
