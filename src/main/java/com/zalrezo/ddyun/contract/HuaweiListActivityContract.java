/*
 * Defines the view and presenter pair for the debug lookup screen. The presenter runs either the
 * order/device lookup or the encode-address assignment. It then reports rows through
 * updateDeviceOrders, or an error text through failed.
 */
package com.zalrezo.ddyun.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.zalrezo.ddyun.bean.response.QueryOrderIdsOrDeiceIdsResponseInfo;

import java.util.List;

/**
 * 调试列表页（设备号 / 订单号查询、指定编码）
 */
public interface HuaweiListActivityContract {

    interface IView {
        /**
         * 查询到的订单号与设备号
         */
        void updateDeviceOrders(List<QueryOrderIdsOrDeiceIdsResponseInfo> deviceOrders);

        void failed(String msg);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * @param queryType 1:设备号 2:订单号
         * @param content   多个以逗号分隔
         */
        void queryDeviceOrders(int queryType, String content);

        /**
         * 指定订单编码，ipport 为空时取消
         */
        void setDebugOrder(long OrderId, String ipport, int serverType);
    }
}
