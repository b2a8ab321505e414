package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 设备锁手势解锁控件接口规范
 */
public interface DeviceLock9ViewContract {

    interface IView {
        /**
         * 解锁成功
         * @param msg 服务器返回的提示
         */
        void success(String msg);

        /**
         * 解锁失败
         * @param msg 失败提示
         */
        void failed(String msg);

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 校验解锁手势密码
         * @param openlockCode 手势密码
         */
        void load(String openlockCode);
    }
}
