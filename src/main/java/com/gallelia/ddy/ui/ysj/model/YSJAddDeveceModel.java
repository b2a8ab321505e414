/*
 * Model for adding a device. Despite the method name sendGetRequest, it sends a POST to the
 * create-order endpoint carrying the logged-in user's UCID. The reply is parsed as
 * BaseResultWrapper<OrderInfoRespone> and delivered to the caller's listener. destory stops the
 * request if the helper was ever created.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.bean.request.CreateOrderRequest;
import com.gallelia.ddy.ui.ysj.contract.YSJaddDeveceContract;

public class YSJAddDeveceModel implements YSJaddDeveceContract.IModel {
    private ActivityHttpHelper mActivityHttpHelper;

    @Override
    public void sendGetRequest(IUIDataListener iuiDataListener) {
        try {
            // Lazy creation of a raw helper, reused for every later call.
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderInfoRespone>>
                        mTypeToken = new TypeToken<BaseResultWrapper<OrderInfoRespone>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper(mTypeToken);
            }
            CreateOrderRequest createOrderRequest = new CreateOrderRequest();

            // The UCID is read from LoginManager on each call, so it reflects whoever is logged in
            // at that moment.
            createOrderRequest.UCID =
                    LoginManager.getInstance().getUCID();

            BaseHttpRequest baseRequest = new BaseHttpRequest();
            // The listener is replaced on each call before sending.
            mActivityHttpHelper.UpdateUIDataListener(iuiDataListener);
            mActivityHttpHelper.sendPostRequest(new
                    HttpConstants().app_create_order, baseRequest.toMapPrames(createOrderRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // A failure is only printed and the listener gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if sendGetRequest was never called.
     */
    public void destory() {
        if (mActivityHttpHelper != null) {
            mActivityHttpHelper.stopRequest();
        }
    }
}
