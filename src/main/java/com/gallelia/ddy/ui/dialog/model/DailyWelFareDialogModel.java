/*
 * Sends the two daily welfare POST requests, one querying today's status and one claiming the
 * reward. Each request has its own ActivityHttpHelper, created on first use and reused afterwards.
 * On every call the caller's listener is handed to that helper, and the request object is turned
 * into a parameter map. destory stops whatever helpers exist, so the owner should call it when the
 * dialog goes away.
 */
package com.gallelia.ddy.ui.dialog.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.DailyWelfareRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.DailyWelfareResponeInfo;

/**
 * 每日福利:查询是否已领取、领取
 */
public class DailyWelFareDialogModel {

    /**
     * One helper per endpoint, so a status query and a claim can each have their own request and
     * listener at the same time.
     */
    private ActivityHttpHelper mGetDayWelFareInfoHelper;
    private ActivityHttpHelper mReceiveDayWelfareHelper;

    /**
     * 查询今日福利领取情况
     */
    public void getDayWelFareInfo(DailyWelfareRequestInfo requestInfo, IUIDataListener listener) {
        try {
            // Lazy creation: the TypeToken subclass keeps the generic type, so the helper knows to
            // parse the reply as BaseResultWrapper<DailyWelfareResponeInfo>.
            if (mGetDayWelFareInfoHelper == null) {
                TypeToken<BaseResultWrapper<DailyWelfareResponeInfo>> mTypeToken = new TypeToken<BaseResultWrapper<DailyWelfareResponeInfo>>() {
                };
                mGetDayWelFareInfoHelper = new ActivityHttpHelper<>(mTypeToken);
            }
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            // The listener passed in on this call is set on the reused helper before sending.
            mGetDayWelFareInfoHelper.UpdateUIDataListener(listener);
            // URL, parameter map and POST timeout are all looked up fresh on each call.
            mGetDayWelFareInfoHelper.sendPostRequest(new HttpConstants().APP_GET_DAYWELFAREINFO, baseRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            // Any exception while building or sending is printed and not rethrown, so the caller
            // sees no error from this method.
            ex.printStackTrace();
        }
    }

    /**
     * 领取每日福利
     */
    public void receiveDayWelfare(DailyWelfareRequestInfo requestInfo, IUIDataListener listener) {
        try {
            if (mReceiveDayWelfareHelper == null) {
                // The claim reply's payload is typed only as Object inside the wrapper.
                TypeToken<BaseResultWrapper<Object>> mTypeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                mReceiveDayWelfareHelper = new ActivityHttpHelper<>(mTypeToken);
            }
            BaseHttpRequest baseRequest = new BaseHttpRequest();
            mReceiveDayWelfareHelper.UpdateUIDataListener(listener);
            mReceiveDayWelfareHelper.sendPostRequest(new HttpConstants().APP_RECEIVE_DAYWELFARE, baseRequest.toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops each helper that has been created so far and skips those still null; the helpers
     * themselves are kept, not cleared.
     */
    public void destory() {
        if (mGetDayWelFareInfoHelper != null) {
            mGetDayWelFareInfoHelper.stopRequest();
        }
        if (mReceiveDayWelfareHelper != null) {
            mReceiveDayWelfareHelper.stopRequest();
        }
    }
}
