/*
 * Defines the select-device screen: given the keep-data flag and change type, the presenter's load
 * reports either the eligible orders with today's limit and remaining count, or a failure message.
 */
package com.gallelia.ddy.ui.change.contract;

import android.content.Context;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;

import java.util.List;

/**
 * 换机选择设备页面的约定
 */
public interface SelectDeviceActivityContract {

    /**
     * This view does not extend IBaseView, so it declares its own Context getter instead.
     */
    interface IView {
        /**
         * 可换机设备加载成功
         *
         * @param todayChangeLimit 每日最多换机次数
         * @param residueChangeNum 今日剩余换机次数
         */
        void getDataSuccess(String message, List<OrderInfoRespone> infos, int todayChangeLimit, int residueChangeNum);

        void getDataFail(String message);

        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 加载可换机设备
         *
         * @param isSaveData 是否保留数据
         * @param changeType 换机类型 系统：0，自主：1
         */
        void load(boolean isSaveData, int changeType);
    }
}
