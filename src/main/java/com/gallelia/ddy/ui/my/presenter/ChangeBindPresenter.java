/*
 * Runs the phone-rebinding steps through PersonalCenterActivityModel. These are: send a code to
 * the old phone, verify it, send a code to the new phone, then submit the change with toUCIDopt,
 * the SMS code and authVoucher. Each step reports a boolean to its own view callback. For every
 * step, code 1 gives true, and any other reply toasts the server message or a fallback text, then
 * gives false. An exception gives false with no toast. The presenter does not enforce the order,
 * since each method can be called on its own.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.contract.PersonalCenterActivityContract;
import com.gallelia.ddy.ui.my.model.PersonalCenterActivityModel;

/**
 * 修改绑定手机
 */
public class ChangeBindPresenter implements PersonalCenterActivityContract.IPresenterChangeBind {


    private PersonalCenterActivityContract.IViewChangeBind mIView;
    private PersonalCenterActivityModel mModel;

    public ChangeBindPresenter(PersonalCenterActivityContract.IViewChangeBind view) {
        mIView = view;
        mModel = new PersonalCenterActivityModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendChangeBindOldPhone() {
        // The request needs no arguments, so the model works out the old phone's target itself.
        mModel.sendChangeBindOldPhone(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.oldSmsResult(true);
                } else {
                    // A null reply or an empty message falls back to the fixed send-failure text
                    // before oldSmsResult(false).
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("验证码发送失败");
                    }
                    mIView.oldSmsResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                // The exception path skips the toast and only reports false, so the view decides
                // what to show.
                ex.printStackTrace();
                mIView.oldSmsResult(false);
            }
        });
    }

    @Override
    public void verifyChangeBindOldPhone(String smsCode) {
        // The code the user entered goes to the model with no check here; an empty or wrong code
        // is rejected by the server reply.
        mModel.verifyChangeBindOldPhone(smsCode, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.oldSmsVerifyResult(true);
                } else {
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("验证失败");
                    }
                    mIView.oldSmsVerifyResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                ex.printStackTrace();
                mIView.oldSmsVerifyResult(false);
            }
        });
    }

    @Override
    public void sendChangeBindNewPhone(String phone) {
        // The new number is passed through unchecked, and the reply drives newSmsResult the same
        // way as the old-phone step.
        mModel.sendChangeBindNewPhone(phone, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.newSmsResult(true);
                } else {
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("验证码发送失败");
                    }
                    mIView.newSmsResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                ex.printStackTrace();
                mIView.newSmsResult(false);
            }
        });
    }

    @Override
    public void destory() {
        // mModel is assigned only in the constructor, so it is not null-checked here.
        mModel.destory();
    }

    @Override
    public void changeBindPhone(String toUCIDopt, String msgCode, String authVoucher) {
        // authVoucher and toUCIDopt are passed through as the view supplies them; a non-1 reply
        // toasts the server message or the retry text.
        mModel.changeBindPhone(toUCIDopt, msgCode, authVoucher, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object object) {
                BaseResultWrapper baseResultWrapper = (BaseResultWrapper) object;
                if (baseResultWrapper != null && baseResultWrapper.code == 1) {
                    mIView.changeBindResult(true);
                } else {
                    if (baseResultWrapper != null && !TextUtils.isEmpty(baseResultWrapper.msg)) {
                        ToastUtils.showLong(baseResultWrapper.msg);
                    } else {
                        ToastUtils.showLong("换绑失败请重试");
                    }
                    mIView.changeBindResult(false);
                }
            }

            @Override
            public void uiDataError(Exception ex) {
                ex.printStackTrace();
                // A network exception reports changeBindResult(false) without a toast.
                mIView.changeBindResult(false);
            }
        });
    }

}
