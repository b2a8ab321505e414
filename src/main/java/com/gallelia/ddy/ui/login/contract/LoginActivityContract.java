/*
 * Declares the model, presenter and view roles for the login screen. The presenter handles
 * phone/password login, the WeChat token exchange, WeChat and QQ login, bulletin loading and
 * saving the user record, and it answers the view through loginBulletinInfo(BulletinListInfo).
 */
package com.gallelia.ddy.ui.login.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;
import com.gallelia.ddy.umeng.bean.QQUserInfo;
import com.gallelia.ddy.umeng.bean.WXUserInfo;

public interface LoginActivityContract {
    interface Imodel {}

    interface IPresenter extends IBasePresenter {
        void requestLoginEvent(String phoneNumber, String password, boolean isphone, int type);

        void getWxTokenInfo(String appId, String secret, String code);

        void wxLogin(WXUserInfo wxUserInfo);

        void qqLogin(QQUserInfo qquserInfo);

        void loginBulletinInfo();

        void saveLoginUserInfo(UserInfo userInfo);
    }

    /**
     * The view is bound to this presenter type through IBaseView, and it also supplies a Context
     * and a next-step value.
     */
    interface IView extends IBaseView<IPresenter> {
        Context getContext();

        int getNextStep();

        void loginBulletinInfo(BulletinListInfo info);
    }

}
