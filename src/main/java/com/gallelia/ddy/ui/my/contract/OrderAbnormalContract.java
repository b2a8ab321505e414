/*
 * Declares only a view side: the abnormal-reminder screen receives the list of devices to show.
 */
package com.gallelia.ddy.ui.my.contract;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 设备异常提醒页面接口规范
 */
public interface OrderAbnormalContract {

    interface IView {
        /**
         * 设置设备列表
         * @param list 设备列表
         */
        void setListData(List<OrderInfoRespone> list);
    }
}
