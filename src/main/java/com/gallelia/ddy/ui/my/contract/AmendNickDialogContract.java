package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 修改昵称弹窗接口规范
 */
public interface AmendNickDialogContract {

    interface IView {
        /**
         * 昵称修改成功
         * @param msg 服务器返回的提示
         */
        void amendSuccess(String msg);

        /**
         * 昵称修改失败
         * @param msg 失败提示
         */
        void amendFailed(String msg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 提交新昵称
         * @param newName 新昵称
         */
        void load(String newName);
    }
}
