/*
 * Posts a device-information upload request and records its success in shared preferences.
 * informationUpload lazily builds one ActivityHttpHelper, attaches iuiDataListener and posts the
 * request object as parameters. The listener dismisses the small loading dialog on every outcome
 * and sets "cpu_data_need_upload" to true only when the response code is 1.
 * WelcomeActivityPresenter checks that flag before running its own upload step, and destory stops
 * any request on the helper.
 */
package com.gallelia.ddy.ui.welcome.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.presenter.RegisterActivityPresenter;
import com.gallelia.ddy.ui.welcome.bean.request.InformationUploadRequest;

public class InformationUploadManger {

    /**
     * Created on the first upload and reused for later ones; it stays null until then, which
     * destory checks.
     */
    private ActivityHttpHelper<BaseResultWrapper> httpHelper;

    public void informationUpload(InformationUploadRequest informationUploadRequest) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper> responseTypeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelper = new ActivityHttpHelper<>(responseTypeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelper.UpdateUIDataListener(iuiDataListener);
            httpHelper.sendPostRequest(new HttpConstants().APP_SYNC_DEVICEINFO,
                    baseHttpRequest.toMapPrames(informationUploadRequest),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // If building or sending fails, the trace is only printed, so the listener may not run
            // and the loading dialog may stay up.
            e.printStackTrace();
        }
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
            CommSmallLoadingDialog.dismissDialog();
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                //信息上传成功
                CLog.d(RegisterActivityPresenter.class.getSimpleName(), "信息上传成功！");
                // Once this is true, WelcomeActivityPresenter.toIndexPage skips its upload call on
                // later navigations.
                SPUtils.getInstance().put("cpu_data_need_upload", true);
            } else {
                //信息上传失败
                CLog.d(RegisterActivityPresenter.class.getSimpleName(), "信息上传失败！");
                // A failed response shows the server message as a long toast only when one was
                // provided.
                if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                    ToastUtils.showLong(baseResultWrapper.msg);
                }
            }
        }

        @Override
        public void uiDataError(Exception exception) {
            //信息上传异常
            CLog.d(RegisterActivityPresenter.class.getSimpleName(), "信息上传异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    /**
     * Does nothing when no upload was ever started, since the helper is created lazily.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
