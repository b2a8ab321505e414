/*
 * Contract for the notice list. The presenter loads the next page or reloads from the first page,
 * and passes each result to successed or failed. It also reaches the view's list widget directly
 * to update that widget's adapter, so the view must return its live list from getList.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;

/**
 * 公告消息列表控件接口规范
 */
public interface NoticeMsgViewContract {

    interface IView {
        Context getMyContext();

        /**
         * 获取消息成功
         * @param info 消息列表
         */
        void successed(MessageResponeInfo info);

        /**
         * 获取消息失败
         * @param msg 失败提示
         */
        void failed(String msg);

        /**
         * 消息列表控件，presenter直接刷新其适配器
         */
        DefaultCusPAARecyclerView getList();
    }

    /**
     * 列表控件通过IHttpPresenter加载更多和下拉刷新
     */
    interface IPresenter extends IBasePresenter, IHttpPresenter {
        /**
         * 加载下一页
         */
        void load();

        /**
         * 下拉刷新，重新加载第一页
         */
        void refreshLoad();
    }
}
