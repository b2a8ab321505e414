/*
 * Contract for the extend services page: the presenter loads the service list for one order or for
 * the whole account and loads the component categories, and the view receives each result.
 */
package com.gallelia.ddy.ui.extend.contract;

import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.ui.extend.bean.response.RepDDYComponent;

import java.util.List;

/**
 * 扩展服务页面契约
 */
public interface ExtendViewContract {

    interface IView {
        /**
         * 扩展服务列表请求成功
         */
        void success(List<ExtendInfo> listBeans);

        /**
         * 扩展服务组件分类请求成功
         */
        void successComponents(List<RepDDYComponent> components);
    }

    interface IPresenter {
        /**
         * 请求扩展服务列表，DeviceOrderId为0时请求账户下全部
         */
        void load(long DeviceOrderId);

        /**
         * 请求扩展服务组件分类
         */
        void loadComponents();
    }
}
