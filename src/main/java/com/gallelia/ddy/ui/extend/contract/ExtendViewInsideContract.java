package com.gallelia.ddy.ui.extend.contract;

import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponentProduct;

/**
 * 扩展服务组件内商品列表契约
 */
public interface ExtendViewInsideContract {

    interface IView {
        /**
         * 组件商品列表请求成功
         */
        void success(RepDDYComponentProduct bean);
    }

    interface IPresenter {
        /**
         * 请求组件商品列表
         *
         * @param ComponentID 组件id
         * @param CurrentPage 开始页 从0开始
         */
        void load(int ComponentID, int CurrentPage);
    }
}
