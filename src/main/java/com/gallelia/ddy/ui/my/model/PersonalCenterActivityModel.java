/*
 * Sends the personal-center account requests to the server: an avatar upload, the SMS and
 * confirmation steps of changing the bound phone, and the SMS and confirmation steps of changing
 * the password. Each public method creates its own ActivityHttpHelper the first time it runs and
 * keeps it in a field. It then sets the caller's listener on that helper and posts a parameter map
 * built by BaseHttpRequest.toMapPrames, using the timeout from MyValues. Requests of different
 * kinds never share a helper, while repeated calls of one kind reuse the same one. destory stops
 * whichever helpers have been created.
 */
package com.gallelia.ddy.ui.my.model;

import android.util.Log;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.request.ChangeBindPhoneRequest;
import com.gallelia.ddy.ui.login.bean.request.ForgetPwdRequestInfo;
import com.gallelia.ddy.ui.login.bean.request.VerifiCodeRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.AmendHeadRequestInfo;
import com.gallelia.ddy.ui.my.bean.response.AmendHeadResponeInfo;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;

/**
 * Holds one lazily created helper per operation, so stopping or replacing the listener of one
 * operation leaves the others untouched.
 */
public class PersonalCenterActivityModel implements PersonalCenterActivityContract.Imodel {
    /**
     * Typed with AmendHeadResponeInfo so the avatar result carries a payload; the six helpers
     * below all use the raw BaseResultWrapper.
     */
    private ActivityHttpHelper<BaseResultWrapper<AmendHeadResponeInfo>> httpHelper;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperChangeBindPhone;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperChangeBindNew;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperChangeBindOld;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperUpdateChangePwd;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperUpdatePasswordSms;
    private ActivityHttpHelper<BaseResultWrapper> httpHelperVerifyOldPhone;

    /**
     * Uploads the local file at picUrl to the avatar endpoint, together with the fields of
     * amendHeadRequestInfo turned into a map. An exception thrown while building or sending is
     * printed and not rethrown, so the method returns normally even then.
     */
    public void loadToSer(IUIDataListener uiDataListener, AmendHeadRequestInfo amendHeadRequestInfo, String picUrl) {
        try {
            // The helper is built only on the first call; later calls reuse it instead of creating
            // a new one.
            if (httpHelper == null) {
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResultWrapper<AmendHeadResponeInfo> at runtime, which a plain class literal
                // cannot express.
                TypeToken<BaseResultWrapper<AmendHeadResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<AmendHeadResponeInfo>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<AmendHeadResponeInfo>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            Log.i(PersonalCenterActivityModel.class.getSimpleName(), "picPath:" + picUrl);
            // The listener is set on every call, not only at creation, because the helper is
            // reused and each call may bring a different listener.
            httpHelper.UpdateUIDataListener(uiDataListener);
            // This is the only request in this class that goes through uploadResourcePost and
            // hands the helper a file path; all the others use sendPostRequest with a map alone.
            httpHelper.uploadResourcePost(new HttpConstants().account_edit_avatar, picUrl, baseHttpRequest.toMapPrames(amendHeadRequestInfo), MyValues.getInstance().getPostTimeOut());//本地文件上传
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a code for the old phone. It posts only the default fields of a fresh
     * BaseRequestValueInfo, with no phone number or code.
     */
    public void sendChangeBindOldPhone(IUIDataListener uiDataListener) {
        try {
            if (httpHelperChangeBindOld == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperChangeBindOld = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperChangeBindOld.UpdateUIDataListener(uiDataListener);
            httpHelperChangeBindOld.sendPostRequest(new HttpConstants().ACCOUNT_SEND_CHANGE_BIND_OLD_PHONE,
                    baseHttpRequest.toMapPrames(baseRequestValueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code entered for the old phone as OldSMSVerifyCode. PhoneNumber and SMSVerifyCode
     * of the request object are not assigned here.
     */
    public void verifyChangeBindOldPhone(String verifyPw, IUIDataListener uiDataListener) {
        try {
            if (httpHelperVerifyOldPhone == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperVerifyOldPhone = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            ChangeBindPhoneRequest changeBindPhoneRequest = new ChangeBindPhoneRequest();
            changeBindPhoneRequest.OldSMSVerifyCode = verifyPw;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperVerifyOldPhone.UpdateUIDataListener(uiDataListener);
            httpHelperVerifyOldPhone.sendPostRequest(new HttpConstants().ACCOUNT_VERIFY_CHANGE_BIND_OLD_PHONE,
                    baseHttpRequest.toMapPrames(changeBindPhoneRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a code to be sent to phoneNum. It reuses VerifiCodeRequestInfo with only
     * PhoneNumber assigned.
     */
    public void sendChangeBindNewPhone(String phoneNum, IUIDataListener uiDataListener) {
        try {
            if (httpHelperChangeBindNew == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperChangeBindNew = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            VerifiCodeRequestInfo verifiCodeRequestInfo = new VerifiCodeRequestInfo();
            verifiCodeRequestInfo.PhoneNumber = phoneNum;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperChangeBindNew.UpdateUIDataListener(uiDataListener);
            httpHelperChangeBindNew.sendPostRequest(new HttpConstants().ACCOUNT_SEND_CHANGE_BIND_NEW_PHONE,
                    baseHttpRequest.toMapPrames(verifiCodeRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new number with both codes. The argument order matters: oldPw goes to
     * OldSMSVerifyCode and smsPw to SMSVerifyCode. For example, changeBindPhone("138…", "1111",
     * "2222", l) sends 1111 as the old-phone code and 2222 as the new-phone code.
     */
    public void changeBindPhone(String newPhone, String oldPw, String smsPw, IUIDataListener uiDataListener) {
        try {
            if (httpHelperChangeBindPhone == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperChangeBindPhone = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            ChangeBindPhoneRequest changeBindPhoneRequest = new ChangeBindPhoneRequest();
            changeBindPhoneRequest.PhoneNumber = newPhone;
            changeBindPhoneRequest.OldSMSVerifyCode = oldPw;
            changeBindPhoneRequest.SMSVerifyCode = smsPw;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperChangeBindPhone.UpdateUIDataListener(uiDataListener);
            httpHelperChangeBindPhone.sendPostRequest(new HttpConstants().ACCOUNT_CHANGE_BIND_PHONE,
                    baseHttpRequest.toMapPrames(changeBindPhoneRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the password-change SMS code. Like sendChangeBindOldPhone, it sends only the base
     * request values, so no number is passed from here.
     */
    public void updatePasswordSms(IUIDataListener uiDataListener) {
        try {
            if (httpHelperUpdatePasswordSms == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperUpdatePasswordSms = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            BaseRequestValueInfo baseRequestValueInfo = new BaseRequestValueInfo();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperUpdatePasswordSms.UpdateUIDataListener(uiDataListener);
            httpHelperUpdatePasswordSms.sendPostRequest(new HttpConstants().UPDATE_PASSWORD_SEND_SMS_VERIFY_CODE,
                    baseHttpRequest.toMapPrames(baseRequestValueInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses ForgetPwdRequestInfo with PassWord taken from newPw and SMSVerifyCode from pwCode; no
     * other field of it is assigned here.
     */
    public void changePwd(String newPw, String pwCode, IUIDataListener uiDataListener) {
        try {
            if (httpHelperUpdateChangePwd == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                httpHelperUpdateChangePwd = new ActivityHttpHelper<BaseResultWrapper>(typeToken);
            }
            ForgetPwdRequestInfo forgetPwdRequestInfo = new ForgetPwdRequestInfo();
            forgetPwdRequestInfo.PassWord = newPw;
            forgetPwdRequestInfo.SMSVerifyCode = pwCode;
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            httpHelperUpdateChangePwd.UpdateUIDataListener(uiDataListener);
            httpHelperUpdateChangePwd.sendPostRequest(new HttpConstants().UPDATE_PASSWORD_CHANGE_PWD,
                    baseHttpRequest.toMapPrames(forgetPwdRequestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops every helper that was ever created. Before any request this does nothing.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
        if (httpHelperChangeBindPhone != null) {
            httpHelperChangeBindPhone.stopRequest();
        }
        if (httpHelperChangeBindNew != null) {
            httpHelperChangeBindNew.stopRequest();
        }
        if (httpHelperChangeBindOld != null) {
            httpHelperChangeBindOld.stopRequest();
        }
        if (httpHelperUpdateChangePwd != null) {
            httpHelperUpdateChangePwd.stopRequest();
        }
        if (httpHelperUpdatePasswordSms != null) {
            httpHelperUpdatePasswordSms.stopRequest();
        }
        if (httpHelperVerifyOldPhone != null) {
            httpHelperVerifyOldPhone.stopRequest();
        }
    }
}
