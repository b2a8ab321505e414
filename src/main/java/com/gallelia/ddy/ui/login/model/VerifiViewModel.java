/*
 * Requests an SMS verification code for several screens. The int code picks the endpoint, the
 * request bean is flattened into a parameter map, and the reply is parsed into
 * VerifiCodeResponeInfo for the current IUIDataListener. The HTTP helper is built once on the
 * first call and reused, and destory stops its request.
 */
package com.gallelia.ddy.ui.login.model;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.request.VerifiCodeRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.VerifiCodeResponeInfo;
import com.gallelia.ddy.ui.login.contract.VerifiViewContract;

/**
 * 获取验证码  页面的Model
 */

public class VerifiViewModel implements VerifiViewContract.Imodel {
    private ActivityHttpHelper<BaseResultWrapper<VerifiCodeResponeInfo>> httpHelper;

    public void requestVerifiCode(IUIDataListener uiDataListener, VerifiCodeRequestInfo verifiCodeRequestInfo,int code) {
        try {
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<VerifiCodeResponeInfo>> type = new TypeToken<BaseResultWrapper<VerifiCodeResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<VerifiCodeResponeInfo>>(type);

            }
            // Set before the endpoint is chosen, so the newest listener receives the result of
            // this request.
            httpHelper.UpdateUIDataListener(uiDataListener);

            BaseHttpRequest baseRequestInfo = new BaseHttpRequest();
            // Stays empty when code matches none of the five screen constants checked below, and
            // that value is what gets posted.
            String httpConstants="";
            // Registration, forgot-password, phone binding and device-lock reset each map to their
            // own send endpoint.
            if(code == Constants.REGISTER_VERIFI_VIEW){
                httpConstants =new HttpConstants().register_send_sms_verifycoden;
            }else if(code == Constants.FORGET_PWD_VERIFI_VIEW){
                httpConstants =new HttpConstants().findpassword_send_sms_verifycode;
            }else if(code == Constants.PHONE_BOUND_VERIFI_VIEW){
               httpConstants = new HttpConstants().account_send_sms_verify_code;
            }else if (code == Constants.DEVICE_LOCK_FORGET_PWD_VERIRI_VIEW){
                httpConstants =new HttpConstants().DEVICE_SEND_LOCKER_RESET_MSG;
                CLog.d(VerifiViewModel.class.getSimpleName(),"设备锁忘记接口请求");
            }else if (code == Constants.THIRD_PHONE_BOUND_VERIFI_VIEW){
                httpConstants=new HttpConstants().register_send_sms_verifycoden;
            }
            // One post is made for any value of code, using the shared POST timeout from MyValues.
            httpHelper.sendPostRequest(httpConstants, baseRequestInfo.toMapPrames(verifiCodeRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Failures are only printed; the listener is not called from here.
            e.printStackTrace();
        }
    }

    /**
     * A no-op until requestVerifiCode has created the helper.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }

}
