/*
 * Declares the registration screen's roles: the presenter sends a registration request and loads
 * bulletins, while the view supplies its context and phone number and receives the bulletin list.
 */
package com.gallelia.ddy.ui.login.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.message.bean.BulletinListInfo;

public class RegisterActivityContract {
    public interface Imodel {
    }

    /**
     * Unlike the presenter, this view extends no base interface.
     */
    public interface IView {
        Context getContext();

        String getPhoneNumber();

        void loginBulletinInfo(BulletinListInfo info);

    }

    public interface IPresenter extends IBasePresenter {
        void registerRequest(String password, String phoneNumber, String code,String hasUsedCardsCount);

        void loginBulletinInfo();
    }
}
