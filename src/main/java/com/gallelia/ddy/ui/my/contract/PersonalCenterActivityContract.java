package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 个人中心（修改头像、修改密码、换绑手机）接口规范
 */
public interface PersonalCenterActivityContract {

    interface Imodel {
    }

    /**
     * 个人中心页面
     */
    interface IView {
        /**
         * 初始化布局控件
         */
        void initView();

        /**
         * 初始化数据
         */
        void initData();

        /**
         * 初始化监听
         */
        void initListener();

        /**
         * 修改头像结果
         * @param isOk 是否成功
         */
        void headResult(boolean isOk);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 上传头像
         * @param headUrl 本地图片路径
         */
        void load(String headUrl);
    }

    /**
     * 修改密码页面
     */
    interface IViewChangePwd {
        /**
         * 发送修改密码短信验证码结果
         */
        void changePwdSmsResult(boolean isSuccess);

        /**
         * 修改密码结果
         */
        void changePwdResult(boolean isSuccess);
    }

    interface IPresenterChangePwd extends IBasePresenter {
        /**
         * 发送修改密码短信验证码
         */
        void updatePasswordSms();

        /**
         * 修改密码
         * @param pwd 新密码
         * @param smsCode 短信验证码
         */
        void changePwd(String pwd, String smsCode);
    }

    /**
     * 换绑手机页面
     */
    interface IViewChangeBind {
        /**
         * 给原手机发送验证码结果
         */
        void oldSmsResult(boolean isSuccess);

        /**
         * 原手机验证码校验结果
         */
        void oldSmsVerifyResult(boolean isSuccess);

        /**
         * 给新手机发送验证码结果
         */
        void newSmsResult(boolean isSuccess);

        /**
         * 换绑结果
         */
        void changeBindResult(boolean isSuccess);
    }

    interface IPresenterChangeBind extends IBasePresenter {
        /**
         * 给原手机发送验证码
         */
        void sendChangeBindOldPhone();

        /**
         * 校验原手机验证码
         * @param smsCode 验证码
         */
        void verifyChangeBindOldPhone(String smsCode);

        /**
         * 给新手机发送验证码
         * @param phone 新手机号
         */
        void sendChangeBindNewPhone(String phone);

        /**
         * 换绑手机
         * @param toUCIDopt 新手机号
         * @param msgCode 原手机验证码
         * @param authVoucher 新手机验证码
         */
        void changeBindPhone(String toUCIDopt, String msgCode, String authVoucher);
    }
}
