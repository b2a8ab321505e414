/*
 * Issues three coupon-related POSTs for the logged-in user: fetching unread redeem codes, claiming
 * a coupon by key, and fetching coupon card info. Each has its own helper field, created on first
 * use and then reused. Each method sets the caller's listener on that helper and then posts the
 * parameter map with the shared post timeout. All three read the user id from
 * LoginManager.getUCID, and destory stops the helpers that exist.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.CouponActivityRequest;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.bean.response.CouponCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

public class NoReadCouponModel {
    private ActivityHttpHelper<BaseResultWrapper<NoReadCouponResponeInfo>> httpHelper;
    /**
     * Uses the same response type as httpHelper but is a separate instance, so a claim request and
     * an unread-code request never share a helper or a listener.
     */
    private ActivityHttpHelper<BaseResultWrapper<NoReadCouponResponeInfo>> couponHttpHelper;
    private ActivityHttpHelper<BaseResultWrapper<CouponCardResponeInfo>> countHttpHelper;

    public void getNoReadCoupon(IUIDataListener listener) {

        // If anything in this block throws, the exception is only printed. No request is sent and
        // the listener is not called from this method.
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>> token = new TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper(token);
            }
            // UCID is the only field set on this request object.
            BaseRequestValueInfo baseRequest = new BaseRequestValueInfo();
            baseRequest.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest request = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new HttpConstants().APP_NOREADCOUPONREDEEMCODE, request.toMapPrames(baseRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取优惠券码
     *
     * @param Key
     * @param listener
     */
    public void getCouponActivity(String Key, IUIDataListener listener) {

        // Key is passed through unchecked, together with the UCID, and the response is parsed with
        // the same NoReadCouponResponeInfo type that getNoReadCoupon uses.
        try {
            if (couponHttpHelper == null) {
                TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>> token = new TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>>() {
                };
                couponHttpHelper = new ActivityHttpHelper(token);
            }
            CouponActivityRequest baseRequest = new CouponActivityRequest();
            baseRequest.Key = Key;
            baseRequest.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest request = new BaseHttpRequest();
            couponHttpHelper.UpdateUIDataListener(listener);
            couponHttpHelper.sendPostRequest(new HttpConstants().APP_COUPON_ACTIVITY, request.toMapPrames(baseRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优惠券卡信息
     *
     * @param listener
     */
    public void getCouponCount(IUIDataListener listener) {

        // Sends the same UCID-only request shape as getNoReadCoupon, but through its own helper
        // and parsed into CouponCardResponeInfo.
        try {
            if (countHttpHelper == null) {
                TypeToken<BaseResultWrapper<CouponCardResponeInfo>> token = new TypeToken<BaseResultWrapper<CouponCardResponeInfo>>() {
                };
                countHttpHelper = new ActivityHttpHelper(token);
            }
            BaseRequestValueInfo baseRequest = new BaseRequestValueInfo();
            baseRequest.UCID = LoginManager.getInstance().getUCID();
            BaseHttpRequest request = new BaseHttpRequest();
            countHttpHelper.UpdateUIDataListener(listener);
            countHttpHelper.sendPostRequest(new HttpConstants().APP_COUPON_CARDINFO, request.toMapPrames(baseRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helpers whose methods never ran are still null and are skipped; every other helper is
     * stopped.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
        if (couponHttpHelper != null) {
            couponHttpHelper.stopRequest();
        }
        if (countHttpHelper != null) {
            countHttpHelper.stopRequest();
        }
    }
}
