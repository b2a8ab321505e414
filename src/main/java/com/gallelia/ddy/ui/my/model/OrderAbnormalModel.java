/*
 * Sends a batch of order reminder entries to the device-abnormal reminder endpoint. It wraps the
 * list in AbnormalRemindRequestInfo and posts it through one helper created on first use.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.AbnormalRemindRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.RemindRequestInfo;

import java.util.ArrayList;

public class OrderAbnormalModel {
    /**
     * Raw-typed helper built from a BaseResultWrapper<Object> token, so the response data is not
     * mapped to a specific class.
     */
    private ActivityHttpHelper mActivityHttpHelper;

    public void setMsgRemind(ArrayList<RemindRequestInfo> orders, IUIDataListener mIuiDataListener) {

        // Exceptions are printed and swallowed, so the listener is not called if building or
        // sending fails.
        try {
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<Object>> token = new TypeToken<BaseResultWrapper<Object>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper(token);
            }
            AbnormalRemindRequestInfo info = new AbnormalRemindRequestInfo();
            // The orders list is passed through as given, with no check for null or empty.
            info.orders = orders;
            BaseHttpRequest request = new BaseHttpRequest();
            mActivityHttpHelper.UpdateUIDataListener(mIuiDataListener);
            mActivityHttpHelper.sendPostRequest(new HttpConstants().APP_DEV_ABNORMAL_REMIND, request.toMapPrames(info), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
