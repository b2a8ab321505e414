package com.gallelia.ddy.ui.my.contract;

import com.gallelia.ddy.ui.my.bean.response.PatchResponse;

import java.util.List;

/**
 * 补丁码页面接口规范
 */
public interface PatchContract {

    interface IView {
        /**
         * 补丁码校验结果
         * @param list 每个补丁码的状态
         */
        void setPatch(List<PatchResponse> list);

        /**
         * 设备补丁状态
         * @param list 每台设备的补丁状态
         */
        void setOrder(List<PatchResponse> list);
    }

    interface IPresenter {
        /**
         * 校验补丁码
         * @param codes 补丁码
         */
        void patchCode(List<String> codes);

        /**
         * 查询设备补丁状态
         * @param orderIds 设备订单ID
         */
        void patchOrder(List<Long> orderIds);

        void destory();
    }

    interface iModel {
        /**
         * 请求校验补丁码
         * @param patchCodes 补丁码
         * @param modelListener 结果回调
         */
        void patchCode(List<String> patchCodes, ModelListener modelListener);

        void destory();

        /**
         * 请求成功回调
         */
        interface ModelListener {
            void completed(List<PatchResponse> object);
        }
    }
}
