/*
 * Drives the password-reset screen. load packs the phone number, new password and SMS code into a
 * ForgetPwdRequestInfo and hands it to the model along with the shared listener. The listener
 * handles the server reply. A reply with code 1 shows any server message, opens the login screen,
 * dismisses the loading dialog and finishes the current activity. Any other reply or an error only
 * dismisses the dialog, after toasting the message if there is one. destory forwards to the model.
 */
package com.gallelia.ddy.ui.login.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.activity.ForgetPasswordActivity;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.request.ForgetPwdRequestInfo;
import com.gallelia.ddy.ui.login.contract.ForgetPasswrodActivityContract;
import com.gallelia.ddy.ui.login.model.ForgetPasswordActivityModel;

public class ForgetPasswordActivityPresenter implements ForgetPasswrodActivityContract.IPresenter {

    private ForgetPasswrodActivityContract.IView mIView;
    private ForgetPasswordActivityModel mImodel;

    public ForgetPasswordActivityPresenter(ForgetPasswrodActivityContract.IView mIView) {
        this.mIView = mIView;
        mImodel = new ForgetPasswordActivityModel();
    }

    @Override
    public void start() {
    }

    @Override
    public void load(String telephone, String password, String verifyCode) {

        ForgetPwdRequestInfo mInfo = new ForgetPwdRequestInfo();
        mInfo.PhoneNumber = telephone;
        mInfo.PassWord = password;
        mInfo.SMSVerifyCode = verifyCode;

        mImodel.finishAmendRequestToSer(iuiDataListener, mInfo);

    }

    /**
     * One listener instance serves every load call, so repeated requests all report through the
     * same success and error paths.
     */
    private IUIDataListener iuiDataListener = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object result) {
            BaseResultWrapper mInfo = (BaseResultWrapper) result;
            // Only code 1 counts as success. A null result falls into the else branch, which
            // checks for null again before reading msg.
            if (mInfo != null && mInfo.code == 1) {
                if (!TextUtils.isEmpty(mInfo.msg)) {
                    ToastUtils.showLong(mInfo.msg);
                }
                CLog.d(ForgetPasswordActivityPresenter.class.getSimpleName(), "忘记密码修改成功！");
                // Password changed: go back to the login screen and close this one
                LoginActivity.toLoginActivity(mIView.getContext());
                // Every path through both callbacks dismisses the loading dialog, so success,
                // failure and error all clear it.
                CommSmallLoadingDialog.dismissDialog();

                ((ForgetPasswordActivity)mIView.getContext()).finish();
            } else {
                CLog.d(ForgetPasswordActivityPresenter.class.getSimpleName(), "忘记密码修改失败！");
                if (mInfo != null && !TextUtils.isEmpty(mInfo.msg)) {
                    ToastUtils.showLong(mInfo.msg);
                }
                CommSmallLoadingDialog.dismissDialog();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(ForgetPasswordActivityPresenter.class.getSimpleName(), "忘记密码修改异常！");
            CommSmallLoadingDialog.dismissDialog();
        }
    };

    @Override
    public void destory() {
        mImodel.destory();
    }

}
