/*
 * Defines the SMS code widget's presenter, which takes a request object plus a use code; the model
 * and view interfaces declare nothing, so only the presenter carries behaviour.
 */
package com.gallelia.ddy.ui.login.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.login.bean.request.VerifiCodeRequestInfo;

/**
 * 获取短信验证码控件的约定
 */
public class VerifiViewContract {
    public interface Imodel {
    }

    public interface IView {
    }

    public interface IPresenter extends IBasePresenter {
        /**
         * 请求验证码，useWhere：1 注册，2 找回密码，3 账号，4 设备锁重置，5 注册
         */
        void getVerifiCationCode(VerifiCodeRequestInfo info, int useWhere);
    }
}
