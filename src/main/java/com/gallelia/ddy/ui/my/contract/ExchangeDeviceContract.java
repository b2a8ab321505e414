package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.my.bean.response.ServicesOrderListRespone;

import java.util.List;

/**
 * 卡码兑换选择设备/服务页面接口规范
 */
public interface ExchangeDeviceContract {

    interface IView {
        Context getMyContext();

        /**
         * 兑换成功
         * @param info 服务器返回的提示
         */
        void success(String info);

        /**
         * 兑换或获取订单失败
         * @param info 失败提示
         */
        void failed(String info);

        /**
         * 月卡可兑换的设备列表
         * @param beans 设备列表
         */
        void setListData(List<OrderInfoRespone> beans);

        /**
         * 服务可兑换的订单
         * @param result 服务订单列表
         */
        void setServiceOrders(ServicesOrderListRespone result);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 用卡码兑换到指定设备
         * @param orderId 设备订单ID
         * @param mCode 卡码
         */
        void exchangeMonthCard(long orderId, String mCode);

        /**
         * 获取可兑换的月卡设备列表
         * @param currentPage 卡类型
         */
        void getMonthOrderList(int currentPage);

        /**
         * 获取可兑换服务的订单
         * @param ucid 服务码
         */
        void getServiceOrders(String ucid);
    }
}
