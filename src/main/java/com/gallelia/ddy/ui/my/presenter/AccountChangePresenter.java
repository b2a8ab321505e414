/*
 * Switches the signed-in account by auto-logging in with a stored token through a
 * LoginActivityModel created with the change-account login flag. The reply is sorted into three
 * outcomes. A reply needing verification dismisses the loading dialog, and for code 28 it opens
 * face entry. A failure toasts, dismisses the dialog and calls changeAccountFailed. Success clears
 * the current user and saves the returned one. An exception is handled like a failure.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.utils.AccountTokenUtils;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.face.activity.FaceEnterActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;
import com.gallelia.ddy.ui.my.contract.AccountChangeContract;

public class AccountChangePresenter implements AccountChangeContract.IPresenter {

    private AccountChangeContract.IView iView;
    private final LoginActivityModel mModel;

    public AccountChangePresenter(AccountChangeContract.IView view) {
        this.iView = view;
        this.mModel = new LoginActivityModel(this.iView.getContext(), Constants.LOGIN_NEXT_CHANGE_ACCOUNT);
    }

    @Override
    public void start() {

    }

    @Override
    public void changeAccount(AccountTokenInfo info) {
        // The second argument reports whether AccountTokenUtils already holds an account for the
        // target RealUCID.
        this.mModel.requestAutoLogin(info.AutoLoginToken, AccountTokenUtils.getInstance().hasAccount(info.RealUCID), new IUIDataListener() {
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                // The null check comes first, and isGoVerify runs only when the code is not
                // DOE_NET_WRAPPER_CODE_28 because || short-circuits; both branches treat
                // wrapper.data as a UserInfo.
                if (wrapper != null && (wrapper.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value() || AccountChangePresenter.this.mModel.isGoVerify(wrapper.code, (UserInfo) wrapper.data, false))) {
                    CommSmallLoadingDialog.dismissDialog();
                    // Only the DOE_NET_WRAPPER_CODE_28 case opens FaceEnterActivity, passing the
                    // login op type, the tag "AutoLoginTag" and the token from the returned
                    // UserInfo; other verify cases only close the dialog here.
                    if (wrapper.code == DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_28.value()) {
                        Context context = AccountChangePresenter.this.iView.getContext();
                        LoginActivityModel model = AccountChangePresenter.this.mModel;
                        FaceEnterActivity.toActivity(context, Constants.FACE_OP_TYPE_LOGIN, "AutoLoginTag", ((UserInfo) wrapper.data).UserToken);
                    }
                } else if (wrapper == null || wrapper.code != 1) {
                    CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆失败！");
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    } else {
                        ToastUtils.showLong("切换失败");
                    }
                    CommSmallLoadingDialog.dismissDialog();
                    AccountChangePresenter.this.iView.changeAccountFailed();
                } else {
                    CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆成功！");
                    // The previous user's info is cleared before the new UserInfo is saved, so the
                    // stored login reflects only the new account; this path does not dismiss the
                    // loading dialog itself.
                    LoginManager.getInstance().clearUserInfo();
                    AccountChangePresenter.this.mModel.saveLoginUserInfo((UserInfo) wrapper.data);
                }
            }

            public void uiDataError(Exception e) {
                e.printStackTrace();
                CLog.d(LoginActivityModel.class.getSimpleName(), "自动登陆异常！");
                CommSmallLoadingDialog.dismissDialog();
                ToastUtils.showLong("切换失败");
                AccountChangePresenter.this.iView.changeAccountFailed();
            }
        });
    }

    /**
     * Releases the model; call it when the view is finished so pending model work is torn down.
     */
    public void destory() {
        if (this.mModel != null) {
            this.mModel.destory();
        }
    }
}
