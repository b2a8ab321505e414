/*
 * Asks the server for the signed-in user's batch-install records and passes the reply, read as a
 * wrapped list of log entries, to the caller's listener. The caller supplies no request data: the
 * method builds a base request holding only the current UCID. One HTTP helper is created lazily,
 * reused by later calls and stopped by destory. Despite its name, the request method posts to the
 * batch-install log address.
 */
package com.gallelia.ddy.ui.manage.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallLogResponeInfo;

import java.util.List;

public class BatchInstallLogInfoModel {

    /**
     * Null until the first request; later requests reuse the same helper and its TypeToken.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<BatchInstallLogResponeInfo>>> httpHelper;

    /**
     * 请求批量安装记录
     */
    public void requestAllOrderGroupInfo(IUIDataListener listener) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<List<BatchInstallLogResponeInfo>>> typeToken =
                        new TypeToken<BaseResultWrapper<List<BatchInstallLogResponeInfo>>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<List<BatchInstallLogResponeInfo>>>(typeToken);
            }
            // The request body is built fresh each time and carries only the UCID of the user
            // currently logged in.
            BaseRequestValueInfo infoBean = new BaseRequestValueInfo();
            infoBean.UCID = LoginManager.getInstance().getUCID();

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is swapped in before posting, so a second call redirects results to the
            // newer listener.
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new HttpConstants().APP_BATCH_INSTALL_LOG,
                    baseHttpRequest.toMapPrames(infoBean), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the listener gets no error callback for
            // them.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no request has been made yet, because the helper is still null.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
