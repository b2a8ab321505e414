/*
 * Sends two kinds of POST request for the device list screen: a lookup of device codes or order
 * ids, and a request to set a debug order. Each kind owns its own ActivityHttpHelper, built on
 * first use with a Gson TypeToken, so responses are parsed into the matching result wrapper. Later
 * calls reuse that helper and only swap its listener. destory stops whichever helpers have been
 * created.
 */
package com.zalrezo.ddyun.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.constants.HttpStreamServerConstans;
import com.zalrezo.ddyun.bean.request.QueryOrderIdsOrDeiceIdsRequestInfo;
import com.zalrezo.ddyun.bean.request.SetDebugOrderRequestInfo;
import com.zalrezo.ddyun.bean.response.QueryOrderIdsOrDeiceIdsResponseInfo;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;

import java.util.List;
import java.util.Map;

public class HuaweiListActivityModel {
    /**
     * Both helpers stay null until their first request, which is why destory checks them.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<QueryOrderIdsOrDeiceIdsResponseInfo>>> httpHelper;
    private ActivityHttpHelper<BaseResultWrapper<String>> httpHelperSetDebugOrder;


    public void loadToSer(IUIDataListener listener, QueryOrderIdsOrDeiceIdsRequestInfo myRequestBean) {
        try {
            if (httpHelper == null) {
                // The anonymous subclass keeps the full generic type at runtime, so Gson can build
                // the list of response infos instead of generic maps.
                TypeToken<BaseResultWrapper<List<QueryOrderIdsOrDeiceIdsResponseInfo>>> type = new TypeToken<BaseResultWrapper<List<QueryOrderIdsOrDeiceIdsResponseInfo>>>() {};
                httpHelper = new ActivityHttpHelper(type);
            }
            // Set before sending, so this call's response goes to the caller's listener.
            httpHelper.UpdateUIDataListener(listener);
            final BaseHttpRequest request = new BaseHttpRequest();
            // Turns the request bean into string form parameters.
            final Map<String, String> prames = request.toMapPrames(myRequestBean);
            httpHelper.sendPostRequest(new HttpConstants().DEVICE_ORDER, prames, MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDebugOrder(IUIDataListener listener, SetDebugOrderRequestInfo myRequestBean) {
        try {
            if (httpHelperSetDebugOrder == null) {
                TypeToken<BaseResultWrapper<String>> type = new TypeToken<BaseResultWrapper<String>>() {};
                httpHelperSetDebugOrder = new ActivityHttpHelper(type);
            }
            httpHelperSetDebugOrder.UpdateUIDataListener(listener);
            final BaseHttpRequest request = new BaseHttpRequest();
            final Map<String, String> prames = request.toMapPrames(myRequestBean);
            // This endpoint comes from HttpStreamServerConstans, unlike the lookup's
            // HttpConstants.
            httpHelperSetDebugOrder.sendPostRequest(new HttpStreamServerConstans().set_debugorder, prames, MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        // destory may run before any request was made, so either helper can still be null.
        if (null != httpHelper) {
            httpHelper.stopRequest();
        }
        if (null != httpHelperSetDebugOrder) {
            httpHelperSetDebugOrder.stopRequest();
        }
    }
}
