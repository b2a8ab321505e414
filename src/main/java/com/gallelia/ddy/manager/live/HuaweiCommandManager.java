/*
 * Lazily created singleton that builds the user info sent to a cloud device for an order. UCID and
 * the new-user flag are read from LoginManager at call time. The overload that takes an SDK bean
 * reads the bean's OrderId, and uses order id 0 when the bean is null.
 */
package com.gallelia.ddy.manager.live;

import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;

/**
 * 云机连接用的用户信息：连上控制通道后以 userInfo 指令发给云机
 */
public class HuaweiCommandManager {

    private static volatile HuaweiCommandManager instance;

    private HuaweiCommandManager() {
    }

    public static HuaweiCommandManager getInstance() {
        if (instance == null) {
            synchronized (HuaweiCommandManager.class) {
                if (instance == null) {
                    instance = new HuaweiCommandManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按当前登录用户生成某个订单的连接信息
     */
    public XBYUserInfo getNewInfo(long orderId) {
        // Each call builds a new object, so later login changes do not alter a result already
        // returned.
        XBYUserInfo info = new XBYUserInfo();
        info.UCID = LoginManager.getInstance().getUCID();
        info.OrderId = orderId;
        info.isNewUser = LoginManager.getInstance().isNewUser();
        return info;
    }

    public XBYUserInfo getNewInfo(MWYSdkBean mwySdkBean) {
        return getNewInfo(mwySdkBean == null ? 0 : mwySdkBean.OrderId);
    }
}
