/*
 * Sends a card exchange request. loadToSer maps the caller's ExchangeCardRequestInfo to parameters
 * and posts it through a helper that parses ExchangeCardResponeInfo; the helper is created on the
 * first call, reused, and stopped by destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.ExchangeCardRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.ExchangeCardResponeInfo;

public class ExchangeCardDialogModel {
    private ActivityHttpHelper<BaseResultWrapper<ExchangeCardResponeInfo>> httpHelper;

    public void loadToSer(IUIDataListener data, ExchangeCardRequestInfo exchangeCardRequestInfo) {
        try {
            // Lazy creation means a model that never sends has no helper, which is why destory
            // checks for null.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<ExchangeCardResponeInfo>> token = new TypeToken<BaseResultWrapper<ExchangeCardResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<ExchangeCardResponeInfo>>(token);
            }

            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // The listener is replaced before each send, and any exception is caught and printed
            // rather than passed to the caller.
            httpHelper.UpdateUIDataListener(data);
            httpHelper.sendPostRequest(new HttpConstants().app_exchange_card, mHttpRequest.toMapPrames(exchangeCardRequestInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
