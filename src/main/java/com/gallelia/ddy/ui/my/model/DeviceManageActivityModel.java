/*
 * Backs device management with two independent POST requests. loadToSer fetches the group order
 * list for all groups, and saveLockLoadToSer sends the caller's OpenLockOrderListRequestInfo to
 * the order lock clear endpoint. Each request has its own lazily created helper typed for its
 * response, so the two can use different listeners and response types. destory stops whichever
 * helpers exist.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.OpenLockOrderListRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.OpenLockOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.request.GroupOrderListRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;

public class DeviceManageActivityModel {

    /**
     * Used only by loadToSer; it parses GroupOrderListResponeInfo.
     */
    private ActivityHttpHelper<BaseResultWrapper<GroupOrderListResponeInfo>> mActivityHttpHelper;
    /**
     * Used only by saveLockLoadToSer; it parses OpenLockOrderListResponeInfo.
     */
    private ActivityHttpHelper<BaseResultWrapper<OpenLockOrderListResponeInfo>> mActivityHttpHelper_OpenLock;

    /**
     * Takes no request data from the caller; the request is built here with fixed values.
     */
    public void loadToSer(IUIDataListener data) {
        try {
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> token = new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper<BaseResultWrapper<GroupOrderListResponeInfo>>(token);
            }

            // GroupID -1 with IsShowAllOrder requests the orders of all groups
            GroupOrderListRequestInfo requestInfo = new GroupOrderListRequestInfo();
            requestInfo.GroupID = -1L;
            requestInfo.IsShowAllOrder = true;

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // This call's listener replaces any earlier one on the group-list helper before the
            // request is sent, and exceptions are caught and printed.
            mActivityHttpHelper.UpdateUIDataListener(data);
            mActivityHttpHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_ORDER_LIST, mHttpRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveLockLoadToSer(IUIDataListener data, OpenLockOrderListRequestInfo openLockOrderListRequestInfo) {
        try {
            if (mActivityHttpHelper_OpenLock == null) {
                TypeToken<BaseResultWrapper<OpenLockOrderListResponeInfo>> token = new TypeToken<BaseResultWrapper<OpenLockOrderListResponeInfo>>() {
                };
                mActivityHttpHelper_OpenLock = new ActivityHttpHelper<BaseResultWrapper<OpenLockOrderListResponeInfo>>(token);
            }


            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // Uses the second helper, so setting this listener leaves the group-list helper's
            // listener unchanged.
            mActivityHttpHelper_OpenLock.UpdateUIDataListener(data);
            mActivityHttpHelper_OpenLock.sendPostRequest(new HttpConstants().DEVICE_ORDER_LOCKER_CLEAR, mHttpRequest.toMapPrames(openLockOrderListRequestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        // Each helper is checked separately because either method may have run without the other.
        if (mActivityHttpHelper != null) {
            mActivityHttpHelper.stopRequest();
        }
        if (mActivityHttpHelper_OpenLock != null) {
            mActivityHttpHelper_OpenLock.stopRequest();
        }
    }
}
