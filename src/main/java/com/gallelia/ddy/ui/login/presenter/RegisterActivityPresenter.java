/*
 * Presents the registration screen. registerRequest stores the phone number and password, then
 * sends a PhoneRegisterRequestInfo holding the SMS code and invite code. On a code 1 reply the
 * listener builds a LoginRequestInfo from those stored credentials plus preference values. It
 * sends that through a new LoginActivityModel, so a successful registration leads straight into
 * login. A failed reply toasts any server message and dismisses the loading dialog. An error
 * records an analytics event, toasts and dismisses. A separate loginActivityModel handles bulletin
 * requests.
 */
package com.gallelia.ddy.ui.login.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.MySharepreferenceUtil;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.bean.request.LoginRequestInfo;
import com.gallelia.ddy.ui.login.bean.request.PhoneRegisterRequestInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.contract.RegisterActivityContract;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.login.model.RegisterActivityModel;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;

public class RegisterActivityPresenter implements RegisterActivityContract.IPresenter {

    private RegisterActivityContract.IView mIView;
    private RegisterActivityModel mImodel;
    private LoginActivityModel loginActivityModel;
    /**
     * These fields carry the credentials from registerRequest to the success callback. A second
     * registerRequest before the first reply arrives overwrites them, and the automatic login then
     * uses the newer values.
     */
    private String mPhoneNumber;
    private String mPassword;

    public RegisterActivityPresenter(RegisterActivityContract.IView mIView) {
        this.mIView = mIView;
        this.mImodel = new RegisterActivityModel();
        // This model serves only loginBulletinInfo; the automatic login creates its own
        // LoginActivityModel instance.
        this.loginActivityModel = new LoginActivityModel(mIView.getContext());
    }

    @Override
    public void registerRequest(String telephone, String password, String verifyCode, String referrer) {
        mPhoneNumber = telephone;
        mPassword = password;

        PhoneRegisterRequestInfo mInfo = new PhoneRegisterRequestInfo();
        mInfo.PhoneNumber = telephone;
        mInfo.PassWord = password;
        mInfo.SMSVerifyCode = verifyCode;
        mInfo.InviteCode = referrer;

        mImodel.registerRequest(iuiDataListener, mInfo);
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
        // Only the registration model is passed to destory here.
        mImodel.destory();
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper mInfo = (BaseResultWrapper) result;
            if (mInfo != null && mInfo.code == 1) {

                // The cast expects data to be a UserInfo whenever code is 1.
                CLog.d(RegisterActivityPresenter.class.getSimpleName(), "注册成功！:" + ((UserInfo) mInfo.data).toString());

                // Log in right away with the newly registered account
                LoginRequestInfo mInfo1 = new LoginRequestInfo();
                // rememberType and IsAddLogin are not set here, unlike on the login screen, so
                // they keep whatever values LoginRequestInfo starts with.
                mInfo1.PhoneNumber = mPhoneNumber;
                mInfo1.PassWord = mPassword;
                mInfo1.LastReadTime = MySharepreferenceUtil.getSharePreLong(mIView.getContext(), "share_name_file",
                        "notice_message_read_last_time", 0L);
                mInfo1.BulletinId = SharepreferenceUtils.getSharedPreferencesToInt("BulletinId", 0);
                // Unlike the failure branch, this branch does not dismiss the loading dialog; the
                // login request is sent while the dialog is still open.
                LoginActivityModel mModel = new LoginActivityModel(mIView.getContext());
                mModel.requestLoginToSer(mInfo1);

            } else {
                CLog.d(RegisterActivityPresenter.class.getSimpleName(), "注册失败！");
                if (mInfo != null && !TextUtils.isEmpty(mInfo.msg)) {
                    ToastUtils.showLong(mInfo.msg);
                }
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            // The error is recorded as a fixed event id with Umeng statistics before the toast is
            // shown.
            UmengStatisticalManager.onEvent(Utils.getApp(), "60004");
            ToastUtils.showLong("注册异常！");
            CLog.d(RegisterActivityPresenter.class.getSimpleName(), "注册异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void loginBulletinInfo() {
        loginActivityModel.requestLoginBulletinInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper result = (BaseResultWrapper) o;
                // Bulletin data reaches the view only when the reply is non-null with code 1;
                // other replies are ignored.
                if (result != null && result.code == 1) {
                    mIView.loginBulletinInfo((BulletinListInfo) result.data);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
