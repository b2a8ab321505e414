/*
 * Sends a batch app-install request for the signed-in user and hands the server's reply, a wrapped
 * list of per-app results, to a listener supplied by the caller. One HTTP helper is created on the
 * first call and kept in a field, so later calls reuse it. Each call stamps the user's UCID onto
 * the caller's bean before posting it, and destory stops whatever request the helper is running.
 */
package com.gallelia.ddy.ui.manage.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.request.BatchInstallRequestInfo;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallResponeInfo;

import java.util.List;

public class BatchInstallInfoModel {

    /**
     * Created lazily by the first request and reused afterwards; it stays null until then, which
     * destory checks before stopping it.
     */
    private ActivityHttpHelper<BaseResultWrapper<List<BatchInstallResponeInfo>>> httpHelper;

    /**
     * 请求应用批量安装接口
     */
    public void requestAppBatchInstall(BatchInstallRequestInfo infoBean,
                                    IUIDataListener listener) {
        try {
            if (httpHelper == null) {
                // The anonymous Gson TypeToken subclass keeps the full generic type, a wrapper
                // around a list, past erasure so the reply can be parsed into it.
                TypeToken<BaseResultWrapper<List<BatchInstallResponeInfo>>> typeToken =
                        new TypeToken<BaseResultWrapper<List<BatchInstallResponeInfo>>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<List<BatchInstallResponeInfo>>>(typeToken);
            }

            // The caller's bean is changed in place, and its UCID is overwritten with the
            // logged-in user's. A null bean throws here, and the exception is only printed.
            infoBean.UCID = LoginManager.getInstance().getUCID();

            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener is replaced on every call, so results are delivered to whichever caller
            // asked last.
            httpHelper.UpdateUIDataListener(listener);
            httpHelper.sendPostRequest(new HttpConstants().APP_BATCH_INSTALL,
                    baseHttpRequest.toMapPrames(infoBean), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Failures while building or sending are printed only; the listener's error callback
            // is not invoked here.
            e.printStackTrace();
        }
    }

    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
