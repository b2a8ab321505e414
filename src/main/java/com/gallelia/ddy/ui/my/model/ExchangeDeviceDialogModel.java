/*
 * Sends three kinds of POST request for the current user: redeeming an exchange code against an
 * order, listing card orders by card type, and listing service orders by service code. Each
 * request kind owns its own helper, created on first use and kept in a field for later calls, so
 * the three never share a helper or a listener. Every method sets the caller's IUIDataListener on
 * its helper and then posts a parameter map built by BaseHttpRequest.toMapPrames, using the shared
 * post timeout from MyValues. destory stops whichever helpers have been created; results reach the
 * caller only through the helper.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.bean.request.ExchangeMonthCardRequest;
import com.gallelia.ddy.ui.my.bean.request.ServicesOrderListRequest;
import com.gallelia.ddy.ui.my.bean.response.ExchangeMonthCardRespone;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;
import com.gallelia.ddy.ui.ysj.bean.request.MonthOrderListRequest;

public class ExchangeDeviceDialogModel {
    /**
     * Helper for the exchange-code request; it stays null until exchangeMonthCard first runs.
     */
    private ActivityHttpHelper<BaseResultWrapper<ExchangeMonthCardRespone>> httpHelper;
    private ActivityHttpHelper<BaseResultWrapper<OrderlistResponeInfo>> orderListHelper;
    private ActivityHttpHelper<BaseResultWrapper<ServicesOrderListRespone>> serviceOrderHelper;

    /**
     * The UCID is read from the logged-in user's info, so a login is expected. Any exception while
     * building or sending, including one from that lookup, is printed and swallowed, and this
     * method then makes no call to the listener.
     */
    public void exchangeMonthCard(IUIDataListener uiDataListener, long OrderID, String exchangecode) {

        try {
            if (httpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so
                // Gson-based parsing can target BaseResultWrapper of ExchangeMonthCardRespone
                // rather than a raw wrapper.
                TypeToken<BaseResultWrapper<ExchangeMonthCardRespone>> token = new TypeToken<BaseResultWrapper<ExchangeMonthCardRespone>>() {
                };
                httpHelper = new ActivityHttpHelper(token);
            }
            ExchangeMonthCardRequest exchangeMonthCardRequest = new ExchangeMonthCardRequest();
            exchangeMonthCardRequest.OrderID = OrderID;
            exchangeMonthCardRequest.ExchangeCode = exchangecode;
            exchangeMonthCardRequest.UCID = LoginManager.getInstance().getInfo().UCID;
            BaseHttpRequest request = new BaseHttpRequest();
            // The listener is set on the shared helper before the post, so the listener from this
            // call is the one registered when the request goes out.
            httpHelper.UpdateUIDataListener(uiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().APP_EXCHANGE_MONTH_CARD, request.toMapPrames(exchangeMonthCardRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取月卡订单
     *
     * @param uiDataListener
     * @param CardType
     */
    public void getMonthOrderList(IUIDataListener uiDataListener, int CardType) {
        try {
            if (orderListHelper == null) {
                TypeToken<BaseResultWrapper<OrderlistResponeInfo>> token = new TypeToken<BaseResultWrapper<OrderlistResponeInfo>>() {
                };
                orderListHelper = new ActivityHttpHelper(token);
            }
            MonthOrderListRequest request = new MonthOrderListRequest();
            request.CardType = CardType;
            // OrderStatus is always 100 here; between calls only CardType and the current UCID
            // vary.
            request.OrderStatus = 100;
            request.UCID = LoginManager.getInstance().getInfo().UCID;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            orderListHelper.UpdateUIDataListener(uiDataListener);
            orderListHelper.sendPostRequest(new HttpConstants().HWYORDER_MONTH_ORDER_LIST, baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务订单列表
     *
     * @param uiDataListener
     * @param ServiceCode
     */
    public void getServiceOrders(IUIDataListener uiDataListener, String ServiceCode) {
        try {
            if (serviceOrderHelper == null) {
                TypeToken<BaseResultWrapper<ServicesOrderListRespone>> token = new TypeToken<BaseResultWrapper<ServicesOrderListRespone>>() {
                };
                serviceOrderHelper = new ActivityHttpHelper(token);
            }
            ServicesOrderListRequest request = new ServicesOrderListRequest();
            request.ServiceCode = ServiceCode;
            request.UCID = LoginManager.getInstance().getInfo().UCID;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            serviceOrderHelper.UpdateUIDataListener(uiDataListener);
            serviceOrderHelper.sendPostRequest(new HttpConstants().EXS_EXSERVICES_ORDERLIST, baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each helper is stopped only if its method has run at least once. The fields are not cleared
     * afterwards, so a later call reuses the same helper object.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
        if (orderListHelper != null) {
            orderListHelper.stopRequest();
        }
        if (serviceOrderHelper != null) {
            serviceOrderHelper.stopRequest();
        }
    }
}
