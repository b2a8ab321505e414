/*
 * Presenter for the order list screen; only refreshLoad does any work. When a user is logged in,
 * it resets Constants.POSITON to 0 and requests the group order list. Otherwise it posts
 * GetOrderListSuccess(null), so subscribers receive an empty result, and opens the login screen.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.content.Context;

import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.contract.YSJListviewContract;

import org.greenrobot.eventbus.EventBus;

public class YSJListViewParesenter implements YSJListviewContract.IPresenter {
    private Context mContext;

    public YSJListViewParesenter(Context context) {
        mContext = context;
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshLoad() {
        if (LoginManager.getInstance().isLogin()) {
            Constants.POSITON = 0;
            OrderManager.getInstance().getGroupOrderListRequest();
        } else {
            EventBus.getDefault().post(new MyEvent.GetOrderListSuccess(null));
            LoginActivity.toLoginActivity(mContext);
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void destory() {

    }
}
