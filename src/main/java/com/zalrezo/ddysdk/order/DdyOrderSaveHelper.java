/*
 * Sends the four device-recovery requests for an order: automatic replacement, manual replacement,
 * data recovery retry and repair attempt. Each call uses a new HttpRequestModel and reuses
 * DdyOrderHelper.Listener with a plain Callback. Results therefore follow the same
 * code-1-is-success mapping, and failure data is dropped.
 */
package com.zalrezo.ddysdk.order;

import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;

/**
 * 设备异常时的保全API入口：换机、人工换机、数据恢复、尝试修复
 */
public class DdyOrderSaveHelper implements DdyOrderContract.ISavePresenter {

    /**
     * Created lazily by getInstance; it holds no state between calls.
     */
    private static DdyOrderSaveHelper mDdyOrderSaveHelper = null;

    private DdyOrderSaveHelper() {
    }

    /**
     * 单例。每次请求都新建 HttpRequestModel，回调互不覆盖
     */
    public static DdyOrderContract.ISavePresenter getInstance() {
        if (mDdyOrderSaveHelper == null) {
            mDdyOrderSaveHelper = new DdyOrderSaveHelper();
        }
        return mDdyOrderSaveHelper;
    }

    /**
     * 自动更换设备
     */
    @Override
    public void requestOrderReplace(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        // The Listener name given here only labels the log lines for this request.
        new HttpRequestModel().requestOrderReplace(orderId, uCid, deviceToken, userToken, new DdyOrderHelper.Listener("requestOrderReplace", callback));
    }

    /**
     * 人工安排更换设备
     */
    @Override
    public void requestManualOrderReplace(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        // Differs from requestOrderReplace only in the model method it calls.
        new HttpRequestModel().requestManualOrderReplace(orderId, uCid, deviceToken, userToken, new DdyOrderHelper.Listener("requestManualOrderReplace", callback));
    }

    /**
     * 重新恢复数据
     */
    @Override
    public void requestRetryDataRecovery(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        new HttpRequestModel().requestRetryDataRecovery(orderId, uCid, deviceToken, userToken, new DdyOrderHelper.Listener("requestRetryDataRecovery", callback));
    }

    /**
     * 尝试修复
     */
    @Override
    public void requestAttemptRepair(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        new HttpRequestModel().requestAttemptRepair(orderId, uCid, deviceToken, userToken, new DdyOrderHelper.Listener("requestAttemptRepair", callback));
    }
}
