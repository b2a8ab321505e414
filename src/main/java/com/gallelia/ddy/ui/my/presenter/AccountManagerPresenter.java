/*
 * Asks the server for the account's closing state and routes the user accordingly. Code 1 opens
 * the notice screen and code 0 opens the close screen. Any other code, a null reply or an
 * exception causes no navigation.
 */
package com.gallelia.ddy.ui.my.presenter;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.ui.my.contract.AccountManagerContract;
import com.gallelia.ddy.ui.my.model.AccountManagerModel;

public class AccountManagerPresenter implements AccountManagerContract.IPresenter {

    private AccountManagerContract.IView iView;
    private final AccountManagerModel mModel;

    public AccountManagerPresenter(AccountManagerContract.IView view) {
        this.iView = view;
        this.mModel = new AccountManagerModel();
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
    public void requestCloseAccountState() {
        this.mModel.requestCloseAccountState(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                // Code 1 routes to the notice screen and code 0 to the close screen; other codes
                // are ignored.
                if (wrapper != null && wrapper.code == 1) {
                    AccountManagerPresenter.this.iView.toAccountNoticeActivity();
                } else if (wrapper != null && wrapper.code == 0) {
                    AccountManagerPresenter.this.iView.toAccountCloseActivity();
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Errors are only printed, so the user stays on the current screen.
                e.printStackTrace();
            }
        });
    }
}
