/*
 * Backs the account-closing screen with two server calls made through AccountCloseModel.
 * queryUserLogOutCode passes the returned code to the view. applyCloseAccount moves to the notice
 * screen once the request is accepted. For either call, a reply whose code is not 1 shows the
 * server message only when it is non-empty. A null reply, an empty message or an exception gives
 * the user no feedback.
 */
package com.gallelia.ddy.ui.my.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.contract.AccountCloseContract;
import com.gallelia.ddy.ui.my.model.AccountCloseModel;

public class AccountClosePresenter implements AccountCloseContract.IPresenter {

    private AccountCloseContract.IView iView;
    private final AccountCloseModel mModel;

    public AccountClosePresenter(AccountCloseContract.IView view) {
        this.iView = view;
        this.mModel = new AccountCloseModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
        if (this.mModel != null) {
            this.mModel.destory();
        }
    }

    @Override
    public void applyCloseAccount() {
        this.mModel.applyCloseAccount(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                // Code 1 is the only success value; any other code with an empty message is
                // ignored silently.
                if (wrapper != null && wrapper.code == 1) {
                    AccountClosePresenter.this.iView.toAccountNoticeActivity();
                } else if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                    ToastUtils.showLong(wrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Exceptions are only printed; the view is not told that the request failed.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void queryUserLogOutCode() {
        this.mModel.queryUserLogOutCode(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper != null && wrapper.code == 1) {
                    // The cast requires wrapper.data to be an Integer; a value of another type
                    // would throw ClassCastException here.
                    AccountClosePresenter.this.iView.setCode((Integer) wrapper.data);
                } else if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                    ToastUtils.showLong(wrapper.msg);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
