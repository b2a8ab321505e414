package com.zalrezo.ddysdk.order;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;

/**
 * 设备异常时的保全API入口：换机、人工换机、数据恢复、尝试修复
 */
public class DdyOrderSaveHelper implements DdyOrderContract.ISavePresenter {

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
        new HttpRequestModel().requestOrderReplace(orderId, uCid, deviceToken, userToken, new Listener("requestOrderReplace", callback));
    }

    /**
     * 人工安排更换设备
     */
    @Override
    public void requestManualOrderReplace(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        new HttpRequestModel().requestManualOrderReplace(orderId, uCid, deviceToken, userToken, new Listener("requestManualOrderReplace", callback));
    }

    /**
     * 重新恢复数据
     */
    @Override
    public void requestRetryDataRecovery(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        new HttpRequestModel().requestRetryDataRecovery(orderId, uCid, deviceToken, userToken, new Listener("requestRetryDataRecovery", callback));
    }

    /**
     * 尝试修复
     */
    @Override
    public void requestAttemptRepair(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.Callback callback) {
        new HttpRequestModel().requestAttemptRepair(orderId, uCid, deviceToken, userToken, new Listener("requestAttemptRepair", callback));
    }

    /**
     * code 1 为成功，其余转成错误常量
     */
    private static class Listener implements IUIDataListener {
        private final String name;
        private final DdyOrderContract.Callback callback;

        Listener(String name, DdyOrderContract.Callback callback) {
            this.name = name;
            this.callback = callback;
        }

        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            if (baseResultWrapper == null) {
                CLog.e("sdk-order", name + " wrapper == null");
                callback.onFail(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                return;
            }
            if (baseResultWrapper.code == 1) {
                callback.onSuccess(baseResultWrapper.data);
            } else {
                CLog.e("sdk-order", name + " onFail  code=" + baseResultWrapper.code);
                callback.onFail(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg);
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.e("sdk-order", name + " uiDataError=" + e);
            callback.onFail(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
        }
    }
}
