/*
 * Declares the batch redemption page contract. The presenter can load renewable orders, filtered
 * by card type, and device groups. It then redeems a list of codes either as new devices or as
 * renewals of the selected orders. Each redeem method has an overload that also takes an earlier
 * BatchRedeemResult, which is how a round started after removing invalid codes carries the
 * previous outcome forward. The view gets the loaded lists, single-code failures, all-failed or
 * partly-failed validation outcomes and the final combined result.
 */
package com.gallelia.ddy.ui.redeem.contract;

import android.content.Context;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;

import java.util.List;

/**
 * 批量兑换（激活新设备/续费设备）页面接口规范
 */
public interface BatchRedeemContract {

    /**
     * IBaseView is parameterised with this contract's IPresenter, which ties the page to this
     * presenter type.
     */
    interface IView extends IBaseView<IPresenter> {

        Context getContext();

        void showLoading();

        void hideLoading();

        void showToast(String message);

        /**
         * 兑换最终结果
         */
        void onRedeemResult(BatchRedeemResult result);

        /**
         * 单个激活码兑换失败
         */
        void onSingleRedeemFail(String redeemCode, String errorMsg);

        /**
         * 所有激活码校验失败
         *
         * @param invalidResults 失败项
         * @param isNewRedeem    是否为校验阶段（新设备兑换）
         */
        void onValidateAllFail(List<RedeemResult> invalidResults, boolean isNewRedeem);

        /**
         * 部分激活码校验失败，可移除无效码后继续兑换
         */
        void onValidatePartialFail(List<RedeemResult> invalidResults, List<RedeemCodeItem> validCodes,
                                   List<OrderInfoRespone> orders, boolean isNewRedeem);

        /**
         * 部分激活码校验失败，可移除无效码后继续兑换
         *
         * @param totalRequestCount 可继续兑换的数量
         * @param validateResult    已汇总的结果，继续兑换时一并合并
         */
        void onValidatePartialFail(List<RedeemResult> invalidResults, List<RedeemCodeItem> validCodes,
                                   List<OrderInfoRespone> orders, boolean isNewRedeem,
                                   int totalRequestCount, BatchRedeemResult validateResult);

        /**
         * 可续费的订单列表
         */
        void onRenewOrderList(List<OrderInfoRespone> renewOrders);

        /**
         * 设备分组列表
         */
        void onOrderGroupList(List<OrderGroupRespone> orderGroupList);
    }

    interface IPresenter extends IBasePresenter {

        /**
         * 加载可续费的订单
         *
         * @param state 月卡类型，-1为全部
         */
        void loadRenewOrderList(int state);

        /**
         * 加载设备分组
         */
        void loadOrderGroupList();

        /**
         * Starts a new round with no earlier result; use the overload with previousResult when
         * continuing after a partial validation failure.
         */
        void batchRedeemNewDevice(List<RedeemCodeItem> codes);

        /**
         * @param previousResult 之前轮次的结果，与本次结果合并
         */
        void batchRedeemNewDevice(List<RedeemCodeItem> codes, BatchRedeemResult previousResult);

        /**
         * Renews selectedOrders using codes, starting a new round; the overload that follows adds
         * an earlier round's result.
         */
        void batchRedeemRenewDevice(List<RedeemCodeItem> codes, List<OrderInfoRespone> selectedOrders);

        /**
         * @param previousResult 之前轮次的结果，与本次结果合并
         */
        void batchRedeemRenewDevice(List<RedeemCodeItem> codes, List<OrderInfoRespone> selectedOrders,
                                    BatchRedeemResult previousResult);
    }
}
