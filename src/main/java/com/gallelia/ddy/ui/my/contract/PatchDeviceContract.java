package com.gallelia.ddy.ui.my.contract;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.my.bean.response.PatchResponse;

import java.util.List;

/**
 * 补丁选择设备页面接口规范
 */
public interface PatchDeviceContract {

    interface IView {
        /**
         * 设备补丁状态
         * @param t 每台设备的补丁状态
         */
        void setPatchStatus(List<PatchResponse> t);

        /**
         * 设备列表
         * @param t 设备列表
         */
        void setList(List<OrderInfoRespone> t);
    }

    interface IPresenter {
        /**
         * 给设备推送补丁
         * @param codes 补丁码
         * @param orderIds 设备订单ID
         */
        void pushPatch(List<String> codes, List<Long> orderIds);

        /**
         * 查询设备补丁状态
         * @param orderIds 设备订单ID
         */
        void patchOrder(List<Long> orderIds);

        /**
         * 获取设备列表
         */
        void getList();

        void destory();
    }

    interface iModel {
        /**
         * 请求推送补丁
         * @param patchCodes 补丁码
         * @param orderIds 设备订单ID
         * @param modelListener 结果回调
         */
        void pushPatch(List<String> patchCodes, List<Long> orderIds, ModelListener modelListener);

        /**
         * 请求设备补丁状态
         * @param orderIds 设备订单ID
         * @param modelListener 结果回调
         */
        void patchOrder(List<Long> orderIds, ModelListener modelListener);

        void destory();

        /**
         * 请求成功回调
         */
        interface ModelListener {
            void completed(List<PatchResponse> object);
        }
    }
}
