/*
 * Changes the password in two steps through PersonalCenterActivityModel: request an SMS code, then
 * submit the new password with that code. Each step maps code 1 to true. Any other reply toasts
 * the server message or a fallback text, then reports false. An exception reports false with no
 * toast. Only the changePwd callbacks dismiss the shared loading dialog.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.model.PersonalCenterActivityModel;

/**
 * 修改密码
 */
public class ChangePwdPresenter implements PersonalCenterActivityContract.IPresenterChangePwd {


    private PersonalCenterActivityContract.IViewChangePwd mIView;
    private PersonalCenterActivityModel mModel;

    public ChangePwdPresenter(PersonalCenterActivityContract.IViewChangePwd view) {
        mIView = view;
        mModel = new PersonalCenterActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void updatePasswordSms() {
        // The loading dialog is not touched here; a reply only drives changePwdSmsResult.
        mModel.updatePasswordSms(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper baseResultWrapper =(BaseResultWrapper)object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.changePwdSmsResult(true);
                } else {
                    // A null reply or an empty message falls back to the fixed send-failure text.
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("验证码发送失败");
                    }
                    mIView.changePwdSmsResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                ex.printStackTrace();
                mIView.changePwdSmsResult(false);
            }
        });
    }

    @Override
    public void destory() {
        // mModel is assigned only in the constructor, so it is not null-checked.
        mModel.destory();
    }

    @Override
    public void changePwd(String pwd, String smsCode) {
        mModel.changePwd(pwd, smsCode, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                // Dismissing first, before the cast and the code check, closes the dialog for
                // every reply, whether success or failure.
                CommSmallLoadingDialog.dismissDialog();
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.changePwdResult(true);
                } else {
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("密码修改失败请重试");
                    }
                    mIView.changePwdResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                // The dialog is closed on exceptions too, so it never stays open after a failed
                // request.
                CommSmallLoadingDialog.dismissDialog();
                ex.printStackTrace();
                mIView.changePwdResult(false);
            }
        });
    }

}
