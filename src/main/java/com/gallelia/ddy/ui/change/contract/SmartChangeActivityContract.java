/*
 * Defines the active device-change screen: the presenter submits a change request, and the view
 * reacts to success, to a 201/202 limit reminder, or to a 212 reply listing orders that cannot be
 * changed.
 */
package com.gallelia.ddy.ui.change.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.change.bean.request.MindChangeDeviceRequest;

import java.util.List;

/**
 * 主动换机页面的约定
 */
public interface SmartChangeActivityContract {

    /**
     * The 212 callback receives both the submitted request and the rejected order ids.
     */
    interface IView extends IBaseView<IPresenter> {
        /**
         * 换机申请提交成功
         */
        void changeSuccess();

        /**
         * 服务端返回 201/202 时的提示
         */
        void showRemindDialog(String nextTypeDate);

        /**
         * 服务端返回 212：部分设备不支持换机，orderIds 为这些设备的订单id
         */
        void removeNoSupportOrders(MindChangeDeviceRequest params, List<Long> orderIds);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 提交换机申请
         */
        void mindChangeDevice(MindChangeDeviceRequest request);
    }
}
