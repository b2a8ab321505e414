/*
 * Splits the game list page into a view and a presenter. The presenter keeps a search text and a
 * group id, where "0" means all, and getData runs the search. The view shows loading states,
 * renders groups with their games, and can jump to the games under a given initial letter.
 */
package com.gallelia.ddy.ui.game.contract;

import com.base.widget.inf.ILoadViewState;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.game.bean.GameSearchResponse;

/**
 * 游戏列表（搜索）页面接口规范
 */
public interface GameListContract {

    interface IView extends IBaseView<IPresenter>, ILoadViewState {
        /**
         * 显示搜索结果（分组与游戏列表）
         */
        void loadData(GameSearchResponse data);

        /**
         * 根据首字母展示相应的游戏
         */
        void showContentByLetter(String letter);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 设置搜索内容
         */
        void setSearchContent(String searchContent);

        /**
         * 设置游戏分组id，"0"为全部
         */
        void setGroupId(String groupId);

        /**
         * 请求游戏列表
         */
        void getData();
    }
}
