package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.my.bean.deliver.PhoneBingExtraInfo;

/**
 * 绑定手机页面接口规范
 */
public interface PhoneBindAcitivityContract {

    interface IView {
        /**
         * 输入的手机号
         */
        String getPhoneNumber();

        /**
         * 绑定手机成功
         * @param message 服务器返回的提示
         */
        void phoneBingSuccess(String message);

        Context getContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 已登录账号绑定手机
         * @param account 手机号
         * @param verifyCode 短信验证码
         */
        void load(String account, String verifyCode);

        /**
         * 第三方登录绑定手机并登录
         * @param phoneNumber 手机号
         * @param smSVerifyCode 短信验证码
         * @param phoneBingExtraInfo 第三方登录信息
         */
        void loadThird(String phoneNumber, String smSVerifyCode, PhoneBingExtraInfo phoneBingExtraInfo);
    }
}
