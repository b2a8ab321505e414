/*
 * Declares the roles for adding a device: the view gives a Context, the presenter adds nothing to
 * IBasePresenter and the model sends one request.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 添加设备接口
 */
public interface YSJaddDeveceContract {

    interface IView {
        Context getMycontext();
    }

    interface IPresenter extends IBasePresenter {
    }

    interface IModel {
        void sendGetRequest(IUIDataListener iuiDataListener);
    }
}
