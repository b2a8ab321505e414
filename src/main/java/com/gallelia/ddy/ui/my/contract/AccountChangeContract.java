/*
 * Contract for switching accounts. The view supplies the Context the presenter needs, the
 * presenter switches to the chosen account, and any failure is reported back to the view.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.ui.my.bean.AccountTokenInfo;

/**
 * 切换账号页面接口规范
 */
public interface AccountChangeContract {

    interface IView {
        /**
         * presenter创建登录model时使用
         */
        Context getContext();

        /**
         * 切换账号失败
         */
        void changeAccountFailed();
    }

    interface IPresenter {
        void start();

        /**
         * 用选中账号的自动登录token切换账号
         * @param info 选中的账号
         */
        void changeAccount(AccountTokenInfo info);
    }
}
