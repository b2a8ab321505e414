/*
 * Contract for the batch device screen. The presenter is also an IHttpPresenter, so it can be set
 * on the list returned by getList to drive refresh and paging. getOperationOrderInfos and
 * getNotOperationOrderInfos split the order list, and getSelectedAllOrderInfoId_str joins the
 * chosen orders into the comma-separated string that batch start, close, clear and move all take.
 * Results return to the view through setAdapterData, and errors through failed.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;

import java.util.List;

/**
 * 设备批量管理接口
 */
public interface DeviceBatchManageActivityConstract {

    interface IView {
        /**
         * 设置列表数据，null 表示清空
         */
        void setAdapterData(List<OrderInfoRespone> orderInfoRespones);

        /**
         * Gives the presenter access to the list widget itself, including its adapter and loading
         * callbacks.
         */
        DefaultCusPAARecyclerView getList();

        Context getContext();

        /**
         * 请求失败
         */
        void failed(String data);
    }

    interface IPresenter extends IBasePresenter, IHttpPresenter {
        /**
         * 获取分组的订单列表
         */
        void getGroupOrderListData(long groupId);

        /**
         * 批量启动，orderIds 以逗号分隔
         */
        void batchStartOrders(String orderIds);

        /**
         * 批量关机
         */
        void batchCloseOrders(String orderIds);

        /**
         * 批量清除
         */
        void batchDelectOrders(String orderIds);

        /**
         * 批量移动到分组
         */
        void mobilePacketOrders(String orderIds, long groupId);

        /**
         * 可操作（运行中）的订单
         */
        List<OrderInfoRespone> getOperationOrderInfos(List<OrderInfoRespone> orderInfos);

        /**
         * 不可操作（已关机）的订单
         */
        List<OrderInfoRespone> getNotOperationOrderInfos(List<OrderInfoRespone> orderInfos);

        /**
         * Redeclared from IHttpPresenter with the same contract.
         */
        void load();

        void refreshLoad();

        /**
         * 选中订单的ID串，逗号分隔
         */
        String getSelectedAllOrderInfoId_str(List<OrderInfoRespone> selectedOrderInfos);

        void setIsLoad(boolean isload);
    }
}
