/*
 * Defines the clone device picker: the presenter loads backup candidates by remaining card time,
 * or restore candidates that match the plan's kernel type and version, and the view shows them
 * grouped.
 */
package com.gallelia.ddy.ui.clone.contract;

import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;

import java.util.List;

/**
 * 迁移选择云机接口
 */
public interface ChooseDeviceContract {

    interface IView {

        /**
         * 显示按分组过滤后的云机
         * @param orderGroupInfos
         */
        void setDevicesData(List<OrderGroupRespone> orderGroupInfos);
    }

    /**
     * Neither interface extends the base contracts, so no lifecycle hooks are declared here.
     */
    interface IPresenter {

        /**
         * 可备份的云机：剩余月卡时间大于 remainingTime
         * @param remainingTime
         */
        void getCloneDevices(long remainingTime);

        /**
         * 可还原的云机：内核类型与版本和方案一致
         * @param KernelType
         * @param KernelVersion
         */
        void getRestoreDevices(int KernelType, int KernelVersion);
    }
}
