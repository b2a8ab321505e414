/*
 * Declares the presenter for the cloud phone list mode, combining the base presenter with the HTTP
 * loading calls.
 */
package com.gallelia.ddy.ui.ysj.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;

/**
 * 云手机列表模式接口
 */
public interface YSJListviewContract {

    /**
     * 列表的加载（load / refreshLoad）来自 IHttpPresenter
     */
    interface IPresenter extends IBasePresenter, IHttpPresenter {
        /**
         * 下拉刷新：重新请求分组订单列表
         */
        void refreshLoad();

        /**
         * Redeclared from IHttpPresenter so the list presenter type shows it directly.
         */
        void load();
    }
}
