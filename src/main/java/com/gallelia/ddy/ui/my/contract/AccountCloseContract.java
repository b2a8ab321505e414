/*
 * Contract for closing an account. The presenter fetches the closure code and submits the close
 * request. The view shows the code, or moves to the notice page once the request is accepted.
 * Imodel declares nothing.
 */
package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 账号注销页面接口规范
 */
public interface AccountCloseContract {

    interface Imodel {
    }

    interface IView {
        /**
         * 申请注销成功，跳转注销须知页面
         */
        void toAccountNoticeActivity();

        /**
         * 设置注销验证码
         * @param code 服务器返回的验证码
         */
        void setCode(int code);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 申请注销账号
         */
        void applyCloseAccount();

        /**
         * 查询注销验证码
         */
        void queryUserLogOutCode();
    }
}
