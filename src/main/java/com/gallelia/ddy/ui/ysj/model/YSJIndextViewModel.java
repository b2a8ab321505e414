/*
 * Model layer for the order index screen. Paged order listing is handed to HttpRequestModel with
 * the current UCID. Creating an order, starting one, claiming the new-user welfare and loading
 * extended services each post through their own ActivityHttpHelper, created on first use and
 * reused after. As with other helpers of this kind, each call rebinds the listener before posting,
 * so the latest caller receives the result. destory stops only the welfare and extended-service
 * helpers.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.Log2FileUtil;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderStatuAlterRequest;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.extend.bean.request.ExtendServicesRequest;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.bean.request.CreateOrderRequest;
import com.gallelia.ddy.ui.ysj.bean.request.NewUserWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.NewUserWelfareResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJIndextviewContract;

import java.util.List;

public class YSJIndextViewModel implements YSJIndextviewContract.IModel {


    private ActivityHttpHelper mActivityADDHttpHelper;
    private ActivityHttpHelper mActivityHttpHelper_NewUserWelfare;
    private ActivityHttpHelper mOrderStartHttpHelper;

    /**
     * Typed so the extended-service payload parses as a list of ExtendInfo.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<ExtendInfo>>> mExtendHttpHelper;
    /**
     * 请求模块
     */
    private HttpRequestModel httpRequestModel = new HttpRequestModel();

    /**
     * Passes the page size and the since-id cursor straight through, adding the UCID from
     * LoginManager.
     */
    @Override
    public void sendGetRequest(IUIDataListener pUIDataListener, int pPageSize, long pSinCeId) {
        httpRequestModel.sendGetRequest(pUIDataListener, pPageSize, pSinCeId, LoginManager.getInstance().getUCID());
    }

    /**
     * Creates a new order. The request holds only the UCID, and the response parses as
     * OrderInfoRespone.
     */
    @Override
    public void sendGetAddRequest(IUIDataListener pUIDataListener) {
        try {
            if (mActivityADDHttpHelper == null) {
                TypeToken<BaseResultWrapper<OrderInfoRespone>> mTypeToken = new TypeToken<BaseResultWrapper<OrderInfoRespone>>() {

                };
                mActivityADDHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            CreateOrderRequest requsetInfo = new CreateOrderRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest baseRequest = new BaseHttpRequest();

            mActivityADDHttpHelper.UpdateUIDataListener(pUIDataListener);
            mActivityADDHttpHelper.sendPostRequest(new HttpConstants().app_create_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the home-screen start request, no UserToken is set on the request here.
     */
    @Override
    public void sendStartRequest(IUIDataListener pUIDataListener, long pOrderId) {

        try {
            if (mOrderStartHttpHelper == null) {
                TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>> mTypeToken = new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {

                };
                mOrderStartHttpHelper = new ActivityHttpHelper<>(mTypeToken);
            }

            OrderStatuAlterRequest requsetInfo = new OrderStatuAlterRequest();
            requsetInfo.UCID = LoginManager.getInstance().getUCID();
            requsetInfo.OrderId = pOrderId;


            BaseHttpRequest baseRequest = new BaseHttpRequest();
            // The order id is logged to the live log file and to CLog before the post.
            Log2FileUtil.writeXBYLiveLog("YSJIndexViewModel -- app_start_order:" + pOrderId, true);
            CLog.i("XBYModel", "YSJIndexViewModel -- app_start_order:" + pOrderId);
            mOrderStartHttpHelper.UpdateUIDataListener(pUIDataListener);
            mOrderStartHttpHelper.sendPostRequest(new HttpConstants().app_start_order, baseRequest.toMapPrames(requsetInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Claims the new-user welfare. The caller's request object is sent as is, and this method adds
     * no UCID.
     */
    public void loadGetNewUserWelfareToSer(IUIDataListener listener, NewUserWelfareRequestInfo mRequestInfo_obj) {
        try {
            if (mActivityHttpHelper_NewUserWelfare == null) {
                TypeToken<BaseResultWrapper<NewUserWelfareResponeInfo>> mTypeToken = new TypeToken<BaseResultWrapper<NewUserWelfareResponeInfo>>() {

                };
                mActivityHttpHelper_NewUserWelfare = new ActivityHttpHelper<>(mTypeToken);
            }
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            mActivityHttpHelper_NewUserWelfare.UpdateUIDataListener(listener);
            mActivityHttpHelper_NewUserWelfare.sendPostRequest(new HttpConstants().app_receive_welfare, baseRequest.toMapPrames(mRequestInfo_obj), MyValues.getInstance().getPostTimeOut());

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Cancels in-flight welfare and extended-service requests only. The create and start helpers
     * are not stopped here.
     */
    public void destory() {
        if (mActivityHttpHelper_NewUserWelfare != null) {
            mActivityHttpHelper_NewUserWelfare.stopRequest();
        }
        if (mExtendHttpHelper != null) {
            mExtendHttpHelper.stopRequest();
        }
    }

    /**
     * Creating the helper and binding the listener sit outside the try block, so only exceptions
     * thrown while sending are caught and printed.
     */
    public void requestExtendService(IUIDataListener iuiDataListener) {
        if (mExtendHttpHelper == null) {
            TypeToken<BaseResultWrapper<List<ExtendInfo>>> mTypeToken = new TypeToken<BaseResultWrapper<List<ExtendInfo>>>() {
            };
            mExtendHttpHelper = new ActivityHttpHelper<>(mTypeToken);
        }

        ExtendServicesRequest requestInfo = new ExtendServicesRequest();
        requestInfo.UCID = LoginManager.getInstance().getUCID();
        // DeviceOrderId is sent as a fixed 0.
        requestInfo.DeviceOrderId = 0L;
        BaseHttpRequest baseRequest = new BaseHttpRequest();

        mExtendHttpHelper.UpdateUIDataListener(iuiDataListener);

        try {
            mExtendHttpHelper.sendPostRequest(new HttpConstants().EXS_OBTAINEXSERVICES, baseRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
