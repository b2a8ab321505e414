/*
 * Contract for account management. The presenter checks whether closing was already requested. The
 * view then opens the notice page if it was, or the close page if it was not.
 */
package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 账号管理页面接口规范
 */
public interface AccountManagerContract {

    interface Imodel {
    }

    interface IView {
        /**
         * 已申请注销，跳转注销须知页面
         */
        void toAccountNoticeActivity();

        /**
         * 未申请注销，跳转账号注销页面
         */
        void toAccountCloseActivity();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 查询账号注销状态
         */
        void requestCloseAccountState();
    }
}
