package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 设置/修改设备锁手势密码控件接口规范
 */
public interface DeviceLock9IncludeGuideViewContract {

    interface IView {
        /**
         * 设置或修改密码锁成功
         * @param msg 服务器返回的提示
         */
        void success(String msg);

        /**
         * 设置或修改密码锁失败
         * @param msg 失败提示
         */
        void failed(String msg);

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 提交手势密码
         * @param Password 手势密码
         * @param typePort 0为设置锁，1为修改密码锁
         */
        void load(String Password, int typePort);
    }
}
