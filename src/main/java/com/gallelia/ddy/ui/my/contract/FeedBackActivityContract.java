/*
 * Contract for submitting feedback. load takes no arguments, so the presenter reads the content
 * and type from the view's getters, and those must be ready when load runs. The result comes back
 * through the submit success or failure callbacks.
 */
package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 意见反馈页面接口规范
 */
public interface FeedBackActivityContract {

    interface IView {
        Context getMyContext();

        /**
         * 反馈内容
         */
        String getFeedBackContent();

        /**
         * 反馈问题类型
         */
        String getFeedBackType();

        /**
         * 提交成功
         * @param msg 服务器返回的提示
         */
        void sumbitSuccess(String msg);

        /**
         * 提交失败
         * @param msg 失败提示
         */
        void sumbitFailed(String msg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 提交反馈
         */
        void load();
    }
}
