/*
 * Sends four kinds of POST requests for batch redeeming and reports each result through a
 * caller-supplied listener: exchanging codes for new month cards, exchanging codes to renew
 * existing orders, listing month orders and listing order groups. Each request kind has its own
 * HTTP helper, created on the first call of its method, kept in a field and reused on later calls.
 * Each method fills a request bean, turns it into a parameter map through BaseHttpRequest and
 * posts it with the shared post timeout. destroy stops only the helpers that have been created so
 * far.
 */
package com.gallelia.ddy.ui.redeem.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.request.OrderGroupRequestInfo;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.redeem.bean.request.ExchangeMonthCardsRequest;
import com.gallelia.ddy.ui.redeem.bean.request.ExchangeRenewMonthCardsRequest;
import com.gallelia.ddy.ui.redeem.bean.response.ExchangeMonthCardsRespone;
import com.gallelia.ddy.ui.redeem.bean.response.ExchangeRenewMonthCardsRespone;
import com.gallelia.ddy.ui.ysj.bean.request.MonthOrderListRequest;

import java.util.ArrayList;
import java.util.List;

public class BatchRedeemModel {

    /**
     * Each helper field stays null until its method first runs, and its TypeToken fixes the
     * response type that helper parses.
     */
    private ActivityHttpHelper<BaseResultWrapper<ExchangeMonthCardsRespone>> exchangeMonthCardsHelper;
    private ActivityHttpHelper<BaseResultWrapper<ExchangeRenewMonthCardsRespone>> exchangeRenewMonthCardsHelper;
    private ActivityHttpHelper<BaseResultWrapper<OrderlistResponeInfo>> orderListHelper;
    private ActivityHttpHelper<BaseResultWrapper<List<OrderGroupRespone>>> orderGroupHelper;

    public BatchRedeemModel() {

    }

    /**
     * Posts a new month-card exchange for the given codes under the real UCID, with group 0 and no
     * order IDs. An exception while building or sending is printed and swallowed, so this method
     * never passes that failure to the listener.
     */
    public void exchangeMonthCards(IUIDataListener uiDataListener, List<String> exchangeCodes) {
        try {
            if (exchangeMonthCardsHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // can parse the nested BaseResultWrapper<ExchangeMonthCardsRespone> instead of a
                // raw map.
                TypeToken<BaseResultWrapper<ExchangeMonthCardsRespone>> typeToken = new TypeToken<BaseResultWrapper<ExchangeMonthCardsRespone>>() {
                };
                exchangeMonthCardsHelper = new ActivityHttpHelper<>(typeToken);
            }

            ExchangeMonthCardsRequest exchangeMonthCardsRequest = new ExchangeMonthCardsRequest();
            exchangeMonthCardsRequest.RealUCID = LoginManager.getInstance().getRealUcid();
            exchangeMonthCardsRequest.ExchangeCodes = exchangeCodes;
            exchangeMonthCardsRequest.OrderType = "HWY";
            exchangeMonthCardsRequest.GroupID = 0L;
            // An empty list, not null. This separates a new exchange from exchangeRenewMonthCards,
            // which fills OrderIDs with the caller's orders.
            exchangeMonthCardsRequest.OrderIDs = new ArrayList<>();
            exchangeMonthCardsRequest.ServiceCode = "";
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is set on the shared helper before every send, so the helper holds
            // whichever listener was passed most recently.
            exchangeMonthCardsHelper.UpdateUIDataListener(uiDataListener);
            exchangeMonthCardsHelper.sendPostRequest(new HttpConstants().APP_EXCHANGE_MONTH_CARDS, baseHttpRequest.toMapPrames(exchangeMonthCardsRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists month orders of the given card type with OrderStatus fixed at 100. It uses getUCID,
     * while the two exchange calls use getRealUcid.
     */
    public void getMonthOrderList(IUIDataListener uiDataListener, int cardType) {
        try {
            if (orderListHelper == null) {
                TypeToken<BaseResultWrapper<OrderlistResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<OrderlistResponeInfo>>() {
                };
                orderListHelper = new ActivityHttpHelper<>(typeToken);
            }
            MonthOrderListRequest monthOrderListRequest = new MonthOrderListRequest();
            monthOrderListRequest.CardType = cardType;
            monthOrderListRequest.OrderStatus = 100;
            monthOrderListRequest.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            orderListHelper.UpdateUIDataListener(uiDataListener);
            orderListHelper.sendPostRequest(new HttpConstants().HWYORDER_MONTH_ORDER_LIST, baseHttpRequest.toMapPrames(monthOrderListRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the user's order groups filtered to the HWY order type. The response is parsed as a
     * list of OrderGroupRespone inside the wrapper.
     */
    public void getOrderGroups(IUIDataListener uiDataListener) {
        try {
            if (orderGroupHelper == null) {
                TypeToken<BaseResultWrapper<List<OrderGroupRespone>>> typeToken = new TypeToken<BaseResultWrapper<List<OrderGroupRespone>>>() {
                };
                orderGroupHelper = new ActivityHttpHelper<>(typeToken);
            }
            OrderGroupRequestInfo orderGroupRequestInfo = new OrderGroupRequestInfo();
            orderGroupRequestInfo.UCID = LoginManager.getInstance().getUCID();
            orderGroupRequestInfo.OrderType = "HWY";
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            orderGroupHelper.UpdateUIDataListener(uiDataListener);
            orderGroupHelper.sendPostRequest(new HttpConstants().ORDERGROUP_ORDERLIST, baseHttpRequest.toMapPrames(orderGroupRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renew variant of exchangeMonthCards with the same fixed type, group and service code.
     * OrderIDs and RenewDevice are the caller's own lists, assigned as given and not copied.
     */
    public void exchangeRenewMonthCards(IUIDataListener uiDataListener, List<String> exchangeCodes, List<Long> orderids, List<String> deviceInfos) {
        try {
            if (exchangeRenewMonthCardsHelper == null) {
                TypeToken<BaseResultWrapper<ExchangeRenewMonthCardsRespone>> typeToken = new TypeToken<BaseResultWrapper<ExchangeRenewMonthCardsRespone>>() {
                };
                exchangeRenewMonthCardsHelper = new ActivityHttpHelper<>(typeToken);
            }

            ExchangeRenewMonthCardsRequest exchangeRenewMonthCardsRequest = new ExchangeRenewMonthCardsRequest();
            exchangeRenewMonthCardsRequest.RealUCID = LoginManager.getInstance().getRealUcid();
            exchangeRenewMonthCardsRequest.ExchangeCodes = exchangeCodes;
            exchangeRenewMonthCardsRequest.OrderType = "HWY";
            exchangeRenewMonthCardsRequest.GroupID = 0L;
            exchangeRenewMonthCardsRequest.OrderIDs = orderids;
            exchangeRenewMonthCardsRequest.ServiceCode = "";
            exchangeRenewMonthCardsRequest.RenewDevice = deviceInfos;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            exchangeRenewMonthCardsHelper.UpdateUIDataListener(uiDataListener);
            exchangeRenewMonthCardsHelper.sendPostRequest(new HttpConstants().APP_EXCHANGE_RENEW_MONTH_CARDS, baseHttpRequest.toMapPrames(exchangeRenewMonthCardsRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each helper is null-checked because it exists only after its method has run once. The fields
     * are not cleared here, so a later call reuses the stopped helper rather than creating a new
     * one.
     */
    public void destroy() {
        if (exchangeMonthCardsHelper != null) {
            exchangeMonthCardsHelper.stopRequest();
        }
        if (exchangeRenewMonthCardsHelper != null) {
            exchangeRenewMonthCardsHelper.stopRequest();
        }
        if (orderListHelper != null) {
            orderListHelper.stopRequest();
        }
        if (orderGroupHelper != null) {
            orderGroupHelper.stopRequest();
        }
    }
}
