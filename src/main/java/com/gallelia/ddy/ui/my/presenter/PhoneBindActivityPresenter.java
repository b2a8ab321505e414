/*
 * Binds a phone number by SMS code through two flows that share PhoneBindModel. load binds the
 * number to the logged-in account, and its listener passes the server message to phoneBingSuccess
 * on success. loadThird completes a third-party login that needs a phone number. Its listener
 * either opens a second-verification dialog or finishes the login. Finishing means registering
 * push alias and tags, saving the user info to shared preferences and posting a LoginSuccessEvent
 * on EventBus.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.jpush.JPushHelper;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.bean.deliver.PhoneBingExtraInfo;
import com.gallelia.ddy.ui.my.bean.request.PhoneBindRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.ThirdLoginAndBindTelInfo;
import com.gallelia.ddy.ui.my.contract.PhoneBindAcitivityContract;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.model.PhoneBindModel;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PhoneBindActivityPresenter implements PhoneBindAcitivityContract.IPresenter {

    private PhoneBindAcitivityContract.IView mIView;
    private PhoneBindModel mModel;

    public PhoneBindActivityPresenter(PhoneBindAcitivityContract.IView view) {
        mIView = view;
        mModel = new PhoneBindModel();
    }

    /**
     * Listener for the plain bind. Code 1 closes the dialog and hands the server message to the
     * view. Any other result only toasts a non-empty message. A request error only closes the
     * dialog.
     */
    private IUIDataListener iuiDataListenerNomal = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                CLog.d(PhoneBindActivityPresenter.class.getSimpleName(), "手机绑定成功！");
                CommSmallLoadingDialog.dismissDialog();
                mIView.phoneBingSuccess(baseResultWrapper.msg);
            } else {
                CLog.d(PhoneBindActivityPresenter.class.getSimpleName(), "手机绑定失败！");
                if (baseResultWrapper != null) {
                    if (!TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    }
                }

                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(PhoneBindActivityPresenter.class.getSimpleName(), "手机绑定异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };
    /**
     * Listener for the third-party bind. The loading dialog is closed first, so every success path
     * leaves it dismissed.
     */
    private IUIDataListener iuiDataListenerThird = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            CommSmallLoadingDialog.dismissDialog();
            // Codes from DOE_NET_WRAPPER_CODE_25 through DOE_NET_WRAPPER_CODE_27 inclusive mean
            // the user must verify again. This branch needs a live view because the dialog uses
            // its Context.
            if (baseResultWrapper != null && baseResultWrapper.code >= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_25.value()
                    && baseResultWrapper.code <= DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value()
                    && mIView != null) {
                UserInfo userInfo = (UserInfo) baseResultWrapper.data;
                // Copies the wrapper code into the user info before it is stored as temporary
                // info, so the verify case travels with the user data.
                userInfo.verifyCode = baseResultWrapper.code;
                // 如果验证码有问题  记录用户信息  跳转二次验证弹窗
                LoginManager.getInstance().setmTmpInfo(userInfo);
                VerifyTipDialog.showDialog(mIView.getContext(), baseResultWrapper.code, userInfo.VerifyAgainUrl, null);
                // The temporary info is recorded before the normal user info is cleared, leaving
                // no logged-in state while verification is pending.
                LoginManager.getInstance().clearUserInfo();
            } else {
                // Outside the verify range, any non-empty message is toasted before success and
                // failure are told apart.
                if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                    ToastUtils.showLong(baseResultWrapper.msg);
                }
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    CLog.d(LoginActivityModel.class.getSimpleName(), "三方登录成功！");
                    // The previous user info is cleared before the new login is registered and
                    // saved.
                    LoginManager.getInstance().clearUserInfo();
                    UserInfo userInfo = (UserInfo) baseResultWrapper.data;

                    setJpush(userInfo.UCID, userInfo.RealUCID);
                    // Saves the whole UserInfo object under key "user_Info" in the
                    // "share_name_file" preferences.
                    SharepreferenceUtils.saveClass(BaseApplication.getInstance(), "share_name_file"
                            , "user_Info", userInfo);
                    if (userInfo.Bulletin != null) {
                        // The bulletin id is stored only when the response carries a bulletin.
                        SharepreferenceUtils.setSharePreferencesToInt("BulletinId", userInfo.Bulletin.BulletinId);
                    }
                    CommSmallLoadingDialog.dismissDialog();
                    // LOGIN_NEXT_NONE tells subscribers that no follow-up action comes after this
                    // login.
                    EventBus.getDefault().post(new MyEvent.LoginSuccessEvent(userInfo, Constants.LOGIN_NEXT_NONE));
                } else {
                    CLog.d(LoginActivityModel.class.getSimpleName(), "三方登录失败！");
                    LoginManager.getInstance().clearUserInfo();
                }
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(PhoneBindActivityPresenter.class.getSimpleName(), "手机绑定异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void load(String account, String verifyCode) {
        PhoneBindRequestInfo info = new PhoneBindRequestInfo();
        info.PhoneNumber = account;
        info.SMSVerifyCode = verifyCode;
        // Like the avatar request, this needs an existing login because getInfo() is dereferenced
        // directly.
        info.UCID = LoginManager.getInstance().getInfo().UCID;
        mModel.loadToSer(iuiDataListenerNomal, info);
    }

    /**
     * 三方登录绑定手机号
     */
    @Override
    public void loadThird(String phoneNumber, String smSVerifyCode, PhoneBingExtraInfo phoneBingExtraInfo) {
        ThirdLoginAndBindTelInfo info = new ThirdLoginAndBindTelInfo();
        info.MobilePhone = phoneNumber;
        info.SMSVerifyCode = smSVerifyCode;
        // The request is handed to phoneBingExtraInfo.setInfo before it is sent, so whatever that
        // call sets on it goes to the server. phoneBingExtraInfo must be non-null.
        phoneBingExtraInfo.setInfo(info);
        mModel.loadThirdToSer(iuiDataListenerThird, info);
    }

    /**
     * Registers the account with both push services. For example, ucid "abc" with realUcidLong 42
     * gives JPush alias "abc" and tag "YDLabc", and Umeng alias "42" with the same tag "YDLabc".
     */
    private void setJpush(String ucid, long realUcidLong) {
        JPushHelper.setAlias(ucid);
        String tagString = "YDL" + ucid;
        Set<String> tags = new HashSet<>();
        tags.add(tagString);
        JPushHelper.setPushTag(BaseApplication.getInstance(), tags);
        UmengStatisticalManager.setAlias(String.valueOf(realUcidLong));
        UmengStatisticalManager.setPushTag(tagString);
    }

    @Override
    public void destory() {
        // Forwards teardown to the model, which is shared by both bind flows.
        mModel.destory();
    }

    @Override
    public void start() {

    }
}
