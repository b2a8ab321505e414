/*
 * Sends the authorization-transfer requests to the server: verification status, sending an SMS
 * code, checking that code, authorizing and transferring. Each public method builds or takes a
 * request and stamps it with the UCID and user token that LoginManager holds at that moment. It
 * then passes the request to send, which turns it into a parameter map and posts it with the
 * configured timeout. Results and errors reach the caller only through the IUIDataListener given
 * to that call.
 */
package com.gallelia.ddy.ui.authtransfer.model;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.authtransfer.bean.AuthTransferSmsRequest;
import com.gallelia.ddy.ui.authtransfer.bean.AuthTransferSubmitRequest;
import com.gallelia.ddy.ui.login.manager.LoginManager;

/**
 * 授权转移数据模型
 */
public class AuthTransferModel {
    /**
     * Each helper is created on the first call to its method and reused afterwards, so every call
     * re-points the same helper at the newest listener before posting.
     */
    private ActivityHttpHelper<BaseResultWrapper> verifySmsHelper;
    private ActivityHttpHelper<BaseResultWrapper> authorizeHelper;
    private ActivityHttpHelper<BaseResultWrapper> sendSmsHelper;
    private ActivityHttpHelper<BaseResultWrapper> transferHelper;

    /**
     * A fresh helper is built on every call and never stored; the request carries only the login
     * fields.
     */
    public void getVerifyStatus(IUIDataListener uiDataListener) {
        ActivityHttpHelper<BaseResultWrapper> helper = createHelper();
        AuthTransferSmsRequest request = new AuthTransferSmsRequest();
        fillLoginInfo(request);
        send(helper, new HttpConstants().auth_transfer_verify_status, request, uiDataListener);
    }

    public void sendSms(IUIDataListener uiDataListener) {
        if (sendSmsHelper == null) {
            sendSmsHelper = createHelper();
        }
        AuthTransferSmsRequest request = new AuthTransferSmsRequest();
        fillLoginInfo(request);
        send(sendSmsHelper, new HttpConstants().auth_transfer_send_sms_code, request, uiDataListener);
    }

    public void verifySms(String smsCode, IUIDataListener uiDataListener) {
        if (verifySmsHelper == null) {
            verifySmsHelper = createHelper();
        }
        AuthTransferSmsRequest request = new AuthTransferSmsRequest();
        fillLoginInfo(request);
        // The code is set after the login fields and sent as given, with no check for null or
        // empty.
        request.VerifyCode = smsCode;
        send(verifySmsHelper, new HttpConstants().auth_transfer_verify_sms_code, request, uiDataListener);
    }

    public void authorize(AuthTransferSubmitRequest request, IUIDataListener uiDataListener) {
        if (authorizeHelper == null) {
            authorizeHelper = createHelper();
        }
        // The caller's request object is changed in place: any UCID or UserToken it already held
        // is overwritten.
        fillLoginInfo(request);
        send(authorizeHelper, new HttpConstants().auth_transfer_authorize, request, uiDataListener);
    }

    public void transfer(AuthTransferSubmitRequest request, IUIDataListener uiDataListener) {
        if (transferHelper == null) {
            transferHelper = createHelper();
        }
        fillLoginInfo(request);
        send(transferHelper, new HttpConstants().auth_transfer_transfer, request, uiDataListener);
    }

    /**
     * Both values are read from LoginManager on every request, so a later login is picked up by
     * the next call without rebuilding this model.
     */
    private void fillLoginInfo(BaseRequestInfo request) {
        request.UCID = LoginManager.getInstance().getUCID();
        request.UserToken = LoginManager.getInstance().getUserToken();
    }

    private ActivityHttpHelper<BaseResultWrapper> createHelper() {
        return new ActivityHttpHelper<BaseResultWrapper>(new TypeToken<BaseResultWrapper>() {});
    }

    private void send(ActivityHttpHelper<BaseResultWrapper> helper, String url, BaseRequestInfo request,
                      IUIDataListener listener) {
        try {
            final BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The listener must be attached before posting so the helper knows where to deliver
            // this response.
            helper.UpdateUIDataListener(listener);
            helper.sendPostRequest(url, baseHttpRequest.toMapPrames(request),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Failures while building the parameter map or starting the post are routed to
            // uiDataError; with a null listener they are dropped silently.
            if (listener != null) {
                listener.uiDataError(e);
            }
        }

    }
}
