/*
 * Pairs the new user welfare dialog's view with its presenter; the presenter claims the reward and
 * reports success or failure back, using the view's context.
 */
package com.gallelia.ddy.ui.dialog.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 新人福利弹窗契约
 */
public interface NewWelFareDialogContract {

    interface IView {
        void getWelfareSuccess();

        void getWelfareFailed();

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 领取新人福利
         */
        void loadGetNewUserWelfare();
    }
}
