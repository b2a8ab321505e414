/*
 * Sends three kinds of order POST requests: an order receipt, an error receipt and an Android 9
 * upgrade check for one order. Each kind has its own ActivityHttpHelper, created on the first call
 * and reused after that. Every call sets the caller's IUIDataListener on that helper, turns the
 * request bean into a parameter map with BaseHttpRequest.toMapPrames, and posts it to an
 * HttpConstants URL using the timeout from MyValues. Exceptions thrown while building or sending
 * are caught and printed, so they never reach the caller.
 */
package com.gallelia.ddy.ui.ysj.model.live;

import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.CheckUpgradeAndroid9Info;
import com.gallelia.ddy.ui.ysj.contract.XBYLiveActivityConstract;

public class XBYLiveActivityModel implements XBYLiveActivityConstract.IModel {
    /**
     * Declared as a raw type, so replies are parsed as a plain BaseResultWrapper with no typed
     * data.
     */
    private ActivityHttpHelper mOrderReceiptHttp;
    private ActivityHttpHelper mErrorOrderReceiptHttp;
    /**
     * The only helper with a typed result, so its listener receives a BaseResultWrapper whose data
     * is a Boolean.
     */
    private ActivityHttpHelper<BaseResultWrapper<Boolean>> mOrderUpgradeAndroid9HttpHelper;

    /**
     * 订单回执
     *
     * @param mDateCallBack 结果
     * @param orderRecInfo  信息
     */
    @Override
    public void requestOrderReceiptType(IUIDataListener mDateCallBack, OrderReceiptRequestInfo orderRecInfo) {
        try {
            if (mOrderReceiptHttp == null) {
                // The anonymous subclass keeps the generic type at runtime, which is how Gson's
                // TypeToken lets the helper know what to parse the reply into.
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                mOrderReceiptHttp = new ActivityHttpHelper<>(typeToken);
            }

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is set before sending because the helper instance is shared across
            // calls.
            mOrderReceiptHttp.UpdateUIDataListener(mDateCallBack);
            mOrderReceiptHttp.sendPostRequest(new HttpConstants().ORDERRECEIPT, baseHttpRequest.toMapPrames(orderRecInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误回执
     *
     * @param mDateCallBack 结果
     * @param orderRecInfo  订单信息
     */
    @Override
    public void requestErrorReceiptType(IUIDataListener mDateCallBack, OrderReceiptRequestInfo orderRecInfo) {
        try {
            if (mErrorOrderReceiptHttp == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                mErrorOrderReceiptHttp = new ActivityHttpHelper<>(typeToken);
            }

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mErrorOrderReceiptHttp.UpdateUIDataListener(mDateCallBack);
            // Builds the same payload as the order receipt, but posts it to the ORDERLOGRECORD
            // endpoint.
            mErrorOrderReceiptHttp.sendPostRequest(new HttpConstants().ORDERLOGRECORD, baseHttpRequest.toMapPrames(orderRecInfo),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * android 9 升级检查
     */
    @Override
    public void checkUpgradeAndroid9(long orderId, IUIDataListener iuiDataListener) {
        try {
            if (mOrderUpgradeAndroid9HttpHelper == null) {
                TypeToken<BaseResultWrapper<Boolean>> typeToken = new TypeToken<BaseResultWrapper<Boolean>>() {
                };
                mOrderUpgradeAndroid9HttpHelper = new ActivityHttpHelper<>(typeToken);
            }

            // Wraps the bare orderId in a bean so it can go through the same toMapPrames
            // conversion as the other requests.
            CheckUpgradeAndroid9Info checkUpgradeAndroid9Info = new CheckUpgradeAndroid9Info();
            checkUpgradeAndroid9Info.OrderId = orderId;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            mOrderUpgradeAndroid9HttpHelper.UpdateUIDataListener(iuiDataListener);
            mOrderUpgradeAndroid9HttpHelper.sendPostRequest(new HttpConstants().ORDER_CHECK_UPGRADE_ANDROID9, baseHttpRequest.toMapPrames(checkUpgradeAndroid9Info),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
