package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 设备锁忘记密码页面接口规范
 */
public interface DeviceLockForgetPwdActivityContract {

    interface IView {
        /**
         * 绑定的手机号
         */
        String getPhoneNumber();

        Context getMyContext();

        /**
         * 重置设备锁成功
         * @param msg 服务器返回的提示
         */
        void success(String msg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 提交短信验证码重置设备锁
         * @param phoneNumber 手机号
         * @param verifyno 短信验证码
         */
        void load(String phoneNumber, String verifyno);
    }
}
