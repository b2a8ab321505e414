/*
 * Splits the game detail page into a view and a presenter. The view shows loading states, renders
 * the details and toggles the long description. The presenter is given the id through setGameId
 * and fetches with getData, which takes the listener that receives the reply.
 */
package com.gallelia.ddy.ui.game.contract;

import com.base.widget.inf.ILoadViewState;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.game.bean.GameDetailResponse;

/**
 * 游戏详情页面接口规范
 */
public interface GameDetailContract {

    interface IView extends IBaseView<IPresenter>, ILoadViewState {
        /**
         * 显示游戏详情
         */
        void loadData(GameDetailResponse gameDetailResponse);

        /**
         * 展开/收起详细介绍
         */
        void showTvMore();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 设置要查询的游戏id
         */
        void setGameId(String gameId);

        /**
         * 请求游戏详情
         */
        void getData(IUIDataListener iuiDataListener);
    }
}
