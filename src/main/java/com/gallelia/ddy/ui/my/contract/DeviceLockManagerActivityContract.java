/*
 * Contract for switching the device lock off. The view supplies a Context, and the presenter's
 * load sends the close request. The outcome returns to the view as a success or failure message.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 设备锁管理页面接口规范
 */
public interface DeviceLockManagerActivityContract {

    interface IView {
        Context getMyContext();

        /**
         * 关闭设备锁成功
         * @param msg 服务器返回的提示
         */
        void successClosedLock(String msg);

        /**
         * 关闭设备锁失败
         * @param msg 失败提示
         */
        void failedClosedLock(String msg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 关闭设备锁
         */
        void load();
    }
}
