/*
 * Connects the game discovery home page: the presenter fetches data through getData and the view
 * shows it through loadData, also taking load-state handling from ILoadViewState. The presenter
 * keeps a loaded-once flag, set with setLoadCompleted, that decides whether later refreshes show a
 * loading state.
 */
package com.gallelia.ddy.ui.manage.contract;

import com.base.widget.inf.ILoadViewState;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.manage.bean.response.GameDiscoveryResponseInfo;

/**
 * 游戏发现首页接口规范
 */
public interface GameDiscoveryContract {

    interface IView extends IBaseView<IPresenter>, ILoadViewState {
        /**
         * 显示首页数据（轮播图与推荐分组）
         */
        void loadData(GameDiscoveryResponseInfo bean);

        /**
         * 首次加载完成
         */
        void onLoadComplete();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 请求首页数据
         */
        void getData();

        /**
         * 设置是否已完成过一次加载
         */
        void setLoadCompleted(boolean loadCompleted);

        /**
         * 是否已完成过一次加载，完成后刷新不再显示加载中
         */
        boolean isLoadCompleted();
    }
}
