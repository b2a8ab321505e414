/*
 * Queries the account's closing state with one POST request through a helper that is created on
 * first use and kept for later calls, and destory stops it if it exists. The request body comes
 * from an empty BaseRequestValueInfo, so no caller data is sent.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.contract.AccountManagerContract;

public class AccountManagerModel implements AccountManagerContract.Imodel {
    private ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper;

    // 查询账号注销注销请求
    public void requestCloseAccountState(IUIDataListener data) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<Object>> token = new TypeToken<BaseResultWrapper<Object>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<Object>>(token);
            }
            BaseRequestValueInfo mValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest mHttpRequest = new BaseHttpRequest();
            // Sets this call's listener on the shared helper before sending; any exception from
            // building or sending is caught and printed rather than thrown.
            httpHelper.UpdateUIDataListener(data);
            httpHelper.sendPostRequest(new HttpConstants().account_query_logout, mHttpRequest.toMapPrames(mValueInfo), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        // Null only when requestCloseAccountState has never run, so there is nothing to stop.
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
