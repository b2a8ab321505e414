package com.gallelia.ddy.ui.my.contract;

/**
 * H5页面接口规范
 */
public interface H5PageActivityContract {

    interface IView {
        /**
         * 设置标题
         * @param title 标题
         */
        void setTitle(String title);

        /**
         * 加载网页
         * @param Url 网页地址
         */
        void loadWebUrl(String Url);
    }
}
