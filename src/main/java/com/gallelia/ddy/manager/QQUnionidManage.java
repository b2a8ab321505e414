/*
 * Singleton that starts a new GetQQUnionidModel for the given QQ user info and hands it the login
 * callback.
 */
package com.gallelia.ddy.manager;

import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;
import com.gallelia.ddy.model.GetQQUnionidModel;
import com.gallelia.ddy.umeng.bean.QQUserInfo;

public class QQUnionidManage {

    private QQUnionidManage() {
    }

    public static QQUnionidManage getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * 获取QQ的unionid
     */
    public void getQQUnionid(QQUserInfo qqUserInfo,ILoginCallback loginCallback) {
        new GetQQUnionidModel(qqUserInfo, loginCallback).execute();
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final QQUnionidManage INSTANCE = new QQUnionidManage();
    }
}
