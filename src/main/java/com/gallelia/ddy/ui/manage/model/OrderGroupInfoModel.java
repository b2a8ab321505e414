/*
 * Fetches the order groups for the signed-in user and passes the server's reply, a wrapped list of
 * order-group entries, to the caller's listener. The request is built internally from the current
 * UCID and a fixed order type, so the caller supplies only the listener. A lazily created HTTP
 * helper is reused across calls and stopped through destory.
 */
package com.gallelia.ddy.ui.manage.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.request.OrderGroupRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;

import java.util.List;

public class OrderGroupInfoModel {

    /**
     * Null until the first request; later requests reuse this helper and its parse type.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<OrderGroupRespone>>> httpHelper;

    /**
     * 请求执行者订单组信息
     */
    public void requestAllOrderGroupInfo(IUIDataListener listener) {
        try {
            // The anonymous TypeToken keeps the generic list type, so Gson can rebuild a list of
            // order groups from the reply.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<List<OrderGroupRespone>>> typeToken =
                        new TypeToken<BaseResultWrapper<List<OrderGroupRespone>>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<List<OrderGroupRespone>>>(typeToken);
            }
            // A new request bean is built on every call, so no state carries over between
            // requests.
            OrderGroupRequestInfo infoBean = new OrderGroupRequestInfo();
            infoBean.UCID = LoginManager.getInstance().getUCID();
            // The order type is always the literal shown, never a value from the caller.
            infoBean.OrderType = "HWY";

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // Setting the listener before sending makes sure this call's reply is routed to this
            // caller.
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new HttpConstants().ORDERGROUP_ORDERLIST,
                    baseHttpRequest.toMapPrames(infoBean), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the listener is not told about them.
            e.printStackTrace();
        }
    }

    /**
     * Stops any request the helper has running, and skips the call when no helper exists yet.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
