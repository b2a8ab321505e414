/*
 * Contract for the group management screen: the presenter loads groups as an IHttpPresenter and
 * the view shows them with setData. The view is handed a single GroupInfo through updateData after
 * a deletion.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;

/**
 * 分组管理接口
 */
public interface GroupManagerActivityConstract {

    interface IView {
        /**
         * 显示分组列表
         */
        void setData(List<GroupInfo> data);

        /**
         * 分组已删除
         */
        void updateData(GroupInfo item);

        Context getContext();
    }

    /**
     * Extending IHttpPresenter lets this presenter be passed to
     * DefaultCusPAARecyclerView.setHttpPresenter.
     */
    interface IPresenter extends IBasePresenter, IHttpPresenter {
        void load();

        void refreshLoad();
    }
}
