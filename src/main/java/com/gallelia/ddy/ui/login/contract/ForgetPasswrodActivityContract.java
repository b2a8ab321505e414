/*
 * Groups the forgot-password screen's interfaces: the view supplies a context and the typed phone
 * number, and the presenter's load submits phone, new password and SMS code in one call, while the
 * model interface declares nothing.
 */
package com.gallelia.ddy.ui.login.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 忘记密码页面的约定
 */
public class ForgetPasswrodActivityContract {
    public interface Imodel {
    }

    public interface IView {
        Context getContext();

        /**
         * 输入框中的手机号（发送验证码时读取）
         */
        String getPhoneNumber();
    }

    public interface IPresenter extends IBasePresenter {
        /**
         * 提交新密码：手机号、新密码、短信验证码
         */
        void load(String telephone, String password, String verifyCode);
    }
}
