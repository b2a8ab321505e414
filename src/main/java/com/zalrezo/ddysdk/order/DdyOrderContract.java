/*
 * Declares the public entry points of the order SDK and the callbacks that report their results.
 * Results come back through one of three callback shapes. Callback carries untyped data.
 * DataCallback also hands back server data on failure. TCallback is typed to the expected payload.
 * DdyOrderHelper implements IPresenter and DdyOrderSaveHelper implements ISavePresenter, and both
 * use a shared Listener that turns each callback shape into a DataCallback. IBusinessPresenter
 * groups account, card and group operations.
 */
package com.zalrezo.ddysdk.order;

import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.SdkLoginRespone;
import com.zalrezo.ddysdk.order.base.bean.business.AppPresetRespone;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeCardRespone;
import com.zalrezo.ddysdk.order.base.bean.business.ExchangeMonthCardResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.GroupInfoResponse;
import com.zalrezo.ddysdk.order.base.bean.business.GroupOrderListRespone;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.zalrezo.ddysdk.order.base.bean.business.UserInfoResponse;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;

import java.util.List;

/**
 * 订单SDK对外接口与回调
 */
public interface DdyOrderContract {

    /**
     * 通用回调：成功返回接口数据，失败返回错误码与服务器提示
     */
    interface Callback {
        /**
         * Called when the server code is 1; data is the wrapper's data field, which may be null.
         */
        void onSuccess(Object data);

        /**
         * Failure drops any server data. errorConstants is DOE_EXCEPTION for a request exception,
         * DOE_NET_WRAPPER_CODE_NULL for an empty result, and otherwise the mapped server code.
         */
        void onFail(DdyOrderErrorConstants errorConstants, String msg);
    }

    /**
     * 失败时同时带回接口数据（如安全验证信息）的回调
     */
    interface DataCallback {
        void onSuccess(Object data);

        /**
         * data is the server's data on a code other than 1, and null when the result was empty or
         * the request threw.
         */
        void onFailData(DdyOrderErrorConstants errorConstants, String msg, Object data);
    }

    /**
     * 带类型的回调
     */
    interface TCallback<T> {
        /**
         * T is not checked at runtime when delivered through Listener, so a wrong payload type
         * only fails where the caller uses it.
         */
        void onSuccess(T data);

        void onFail(DdyOrderErrorConstants errorConstants, String msg);
    }

    /**
     * 订单操作（详情、重启、重置、root）
     */
    interface IPresenter {
        /**
         * The detail payload is delivered typed as DdyOrderInfo.
         */
        void requestOrderDetail(long orderId, String uCid, String deviceToken, String userToken, TCallback<DdyOrderInfo> callback);

        /**
         * Reboot and reset use DataCallback, so a failed call can hand back its server data.
         */
        void requestOrderReboot(long orderId, String uCid, String deviceToken, String userToken, DataCallback callback);

        void requestOrderReset(long orderId, String uCid, String deviceToken, String userToken, DataCallback callback);

        /**
         * isRoot picks the root mode that a reboot applies; it reports through plain Callback, so
         * failure data is not returned.
         */
        void requestOrderRoot(long orderId, String uCid, String deviceToken, String userToken, boolean isRoot, Callback callback);
    }

    /**
     * 设备异常时的保全操作（换机、数据恢复、尝试修复）
     */
    interface ISavePresenter {
        /**
         * Every save operation reports through plain Callback, so server data on failure is
         * discarded.
         */
        void requestOrderReplace(long orderId, String uCid, String deviceToken, String userToken, Callback callback);

        void requestManualOrderReplace(long orderId, String uCid, String deviceToken, String userToken, Callback callback);

        void requestRetryDataRecovery(long orderId, String uCid, String deviceToken, String userToken, Callback callback);

        void requestAttemptRepair(long orderId, String uCid, String deviceToken, String userToken, Callback callback);
    }

    /**
     * 商务侧接口
     */
    interface IBusinessPresenter {
        void requestPreset(String ucid, String userToken, TCallback<AppPresetRespone> busDataListener);

        void exchangeCard(String exchangeCode, String ucid, String userToken, TCallback<ExchangeCardRespone> busDataListener);

        void monthOrderList(int cardType, String ucid, String userToken, TCallback<OrderlistResponeInfo> busDataListener);

        void exchangeMonthCard(String ucid, String userToken, long orderId, String exchangeCode, TCallback<ExchangeMonthCardResponeInfo> busDataListener);

        void requestSDKLoginByAuth(String code, TCallback<SdkLoginRespone> busDataListener);

        void userInfo(String ucid, String userToken, TCallback<UserInfoResponse> busDataListener);

        /**
         * Extension services arrive as a list of ExtendInfo for one order.
         */
        void obtainExServices(long orderId, String ucid, String userToken, TCallback<List<ExtendInfo>> busDataListener);

        void groupList(String ucid, String userToken, TCallback<List<OrderGroupRespone>> busDataListener);

        void groupData(String ucid, String userToken, TCallback<List<GroupInfoResponse>> busDataListener);

        void editOrderRemark(String ucid, String userToken, long orderId, String remark, TCallback<Object> busDataListener);

        /**
         * orderIds is one string, matching the comma-separated OrderIDs field of the batch and
         * group request beans.
         */
        void createGroup(String ucid, String userToken, String groupName, String orderIds, TCallback<Object> busDataListener);

        void deleteGroup(String ucid, String userToken, String groupName, GroupInfoResponse groupInfoResponse, TCallback<Object> busDataListener);

        void renameGroup(String ucid, String userToken, String groupName, GroupInfoResponse groupInfoResponse, TCallback<Object> busDataListener);

        void orderGroupOrderList(String ucid, String userToken, long groupId, TCallback<GroupOrderListRespone> busDataListener);

        /**
         * Batch end and batch delete take the same single orderIds string.
         */
        void batchEnd(String ucid, String userToken, String orderIds, TCallback<Object> busDataListener);

        void batchDelete(String ucid, String userToken, String orderIds, TCallback<Object> busDataListener);

        void batchAttachGroup(String ucid, String userToken, String orderIds, long groupId, TCallback<Object> busDataListener);
    }
}
