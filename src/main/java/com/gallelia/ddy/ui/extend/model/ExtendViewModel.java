/*
 * Sends the extension-related POST requests and hands each response to a listener supplied by the
 * caller. Each public method lazily builds its own ActivityHttpHelper typed for one response
 * shape, fills a request bean, and turns the bean into a parameter map through
 * BaseHttpRequest.toMapPrames. It then posts the map to an address from HttpConstants with the
 * timeout from MyValues. Each helper is kept in a field and reused, so later calls of the same
 * method go through the same helper with the listener from that call. destory stops whichever of
 * four helpers exist, so it can run before any request has been made.
 */
package com.gallelia.ddy.ui.extend.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.ChangShaEnableXposedRequest;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.extend.bean.request.ComponentProductsRequest;
import com.gallelia.ddy.ui.extend.bean.request.ComponentsRequest;
import com.gallelia.ddy.ui.extend.bean.request.ExtendServicesRequest;
import com.gallelia.ddy.ui.extend.bean.request.UserExServiceExistsRequest;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;
import com.gallelia.ddy.ui.extend.bean.response.UserExServiceInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.util.List;

public class ExtendViewModel {

    /**
     * 扩展列表请求Http助手类.
     *
     */
    private ActivityHttpHelper<BaseResultWrapper<List<ExtendInfo>>> httpHelper;

    /**
     *服务组件请求Http助手类.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<RepDDYComponent>>> httpAppHelper;

    /**
     *服务组件商品列表请求助手类.
     */
    private ActivityHttpHelper<BaseResultWrapper<RepDDYComponentProduct>> httpInfoHelper;

    /**
     * 长沙是否启用xposed 请求Http助手类.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> mHttpHelper;

    /**
     * 用户是否拥有扩展请求Http助手类.
     */
    private ActivityHttpHelper<BaseResultWrapper<UserExServiceInfo>> mUserExServiceHttpHelper;

    /**
     * 扩展信息业务请求
     *
     * @param dataListener
     */
    public void requestExtendInfo(IUIDataListener dataListener, long DeviceOrderId) {
        try {
            // The helper stays null until the first call of this method, and the null checks in
            // destory depend on that.
            if (httpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type, wrapper around
                // List<ExtendInfo>, at runtime; without it erasure would leave Gson only the raw
                // wrapper type to parse into.
                TypeToken<BaseResultWrapper<List<ExtendInfo>>> type = new TypeToken<BaseResultWrapper<List<ExtendInfo>>>() {
                };
                httpHelper = new ActivityHttpHelper<>(type);
            }
            ExtendServicesRequest myOrderRequest = new ExtendServicesRequest();
            // UCID is read from the logged-in user held by LoginManager, so the request reflects
            // whoever is logged in at call time. DeviceOrderId is passed through unchanged;
            // ExtendPreset always passes 0.
            myOrderRequest.UCID = LoginManager.getInstance().getUCID();
            myOrderRequest.DeviceOrderId = DeviceOrderId;
            // cmd is used only to flatten the request bean into the POST parameter map. A fresh
            // instance per call keeps nothing between requests.
            BaseHttpRequest cmd = new BaseHttpRequest();
            // The listener is set on the shared helper before sending, so the reply to this call
            // is handed to this caller rather than to an earlier one.
            httpHelper.UpdateUIDataListener(dataListener);
            httpHelper.sendPostRequest(new HttpConstants().EXS_OBTAINEXSERVICES, cmd.toMapPrames(myOrderRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测用户是否拥有该扩展
     *
     * @param dataListener
     */
    public void requestUserExServiceExists(final String serviceCode,IUIDataListener dataListener) {
        try {
            if (mUserExServiceHttpHelper == null) {
                TypeToken<BaseResultWrapper<UserExServiceInfo>> type = new TypeToken<BaseResultWrapper<UserExServiceInfo>>() {
                };
                mUserExServiceHttpHelper = new ActivityHttpHelper<>(type);
            }
            UserExServiceExistsRequest myOrderRequest = new UserExServiceExistsRequest();
            // serviceCode is copied as given into the field spelled ServeiceCode; null is not
            // checked here.
            myOrderRequest.ServeiceCode = serviceCode ;
            BaseHttpRequest cmd = new BaseHttpRequest();
            mUserExServiceHttpHelper.UpdateUIDataListener(dataListener);
            mUserExServiceHttpHelper.sendPostRequest(new HttpConstants().EXS_USER_EX_SERVICE_EXISTS, cmd.toMapPrames(myOrderRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务组件商品列表
     */
    public void requestComponentProducts(IUIDataListener dataListener, int ComponentID, int CurrentPage) {
        try {
            if (httpInfoHelper == null) {
                TypeToken<BaseResultWrapper<RepDDYComponentProduct>> type = new TypeToken<BaseResultWrapper<RepDDYComponentProduct>>() {
                };
                httpInfoHelper = new ActivityHttpHelper<>(type);
            }
            ComponentProductsRequest request = new ComponentProductsRequest();
            request.ComponentID = ComponentID;
            // CurrentPage is sent unchanged. This method keeps no paging state, so callers pick
            // each page and the same helper serves every page.
            request.CurrentPage = CurrentPage;
            BaseHttpRequest cmd = new BaseHttpRequest();
            httpInfoHelper.UpdateUIDataListener(dataListener);
            httpInfoHelper.sendPostRequest(new HttpConstants().APP_DDY_COMPONENT_PRODUCTS, cmd.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扩展服务组件分类请求
     *
     * @param dataListener
     */
    public void requestComponents(IUIDataListener dataListener) {
        try {
            if (httpAppHelper == null) {
                TypeToken<BaseResultWrapper<List<RepDDYComponent>>> type = new TypeToken<BaseResultWrapper<List<RepDDYComponent>>>() {
                };
                httpAppHelper = new ActivityHttpHelper<>(type);
            }
            ComponentsRequest appsRequest = new ComponentsRequest();
            // Pos is fixed at 1; callers cannot send another value.
            appsRequest.Pos = 1;
            BaseHttpRequest cmd = new BaseHttpRequest();
            httpAppHelper.UpdateUIDataListener(dataListener);
            httpAppHelper.sendPostRequest(new HttpConstants().APP_DDY_COMPONENTS, cmd.toMapPrames(appsRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        // Helpers are created only on first use of their method, so each one is null-checked
        // before it is stopped.
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
        if (httpAppHelper != null) {
            httpAppHelper.stopRequest();
        }
        if (httpInfoHelper != null) {
            httpInfoHelper.stopRequest();
        }
        if (mUserExServiceHttpHelper != null) {
            mUserExServiceHttpHelper.stopRequest();
        }
    }

    /**
     * 长沙是否启用xposed 请求
     */
    public void changSha_enableXposed(final long orderId, final int IsEnableXposed, IUIDataListener listener) {
        try {
            if (mHttpHelper == null) {
                TypeToken<BaseResultWrapper<Object>> type = new TypeToken<BaseResultWrapper<Object>>() {
                };
                mHttpHelper = new ActivityHttpHelper<>(type);
            }
            ChangShaEnableXposedRequest request = new ChangShaEnableXposedRequest();
            // orderId and IsEnableXposed are sent unchanged; the int is not checked against any
            // range here.
            request.OrderId = orderId;
            request.IsEnableXposed = IsEnableXposed;
            BaseHttpRequest cmd = new BaseHttpRequest();
            mHttpHelper.UpdateUIDataListener(listener);
            mHttpHelper.sendPostRequest(new HttpConstants().CHANG_SHA_ENABLE_XPOSED, cmd.toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
