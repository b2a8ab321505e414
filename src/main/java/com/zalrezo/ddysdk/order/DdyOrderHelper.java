/*
 * Sends order detail, reboot, reset and root-mode requests, and turns each server result into one
 * of the contract's callbacks. Each call builds a fresh HttpRequestModel and a Listener named
 * after the method, so concurrent requests keep separate callbacks and log lines. Listener wraps
 * Callback and TCallback into a DataCallback. It maps wrapper code 1 to success, and any other
 * code, an empty wrapper or an exception to a failure with a DdyOrderErrorConstants value. Root
 * switching reuses the reboot request with an explicit root value instead of ROOT_KEEP.
 */
package com.zalrezo.ddysdk.order;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;

/**
 * 订单API入口：详情、重启、重置、root 切换
 */
public class DdyOrderHelper implements DdyOrderContract.IPresenter {

    /**
     * 重启时不改 root 状态
     */
    private static final long ROOT_KEEP = -1;

    /**
     * Created lazily by getInstance; the helper holds no per-request state.
     */
    private static DdyOrderHelper mDdyOrderHelper = null;

    private DdyOrderHelper() {
    }

    /**
     * 单例。每次请求都新建 HttpRequestModel，多个订单同时请求时回调互不覆盖
     */
    public static DdyOrderContract.IPresenter getInstance() {
        if (mDdyOrderHelper == null) {
            mDdyOrderHelper = new DdyOrderHelper();
        }
        return mDdyOrderHelper;
    }

    /**
     * 订单详情，成功时返回 OrderInfoRespone
     */
    @Override
    public void requestOrderDetail(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.TCallback<DdyOrderInfo> callback) {
        new HttpRequestModel().requestOrderDetail(orderId, uCid, deviceToken, userToken, new Listener("requestOrderDetail", callback));
    }

    /**
     * 重启订单，失败时带回安全验证信息（SafeVerifyResponse）
     */
    @Override
    public void requestOrderReboot(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.DataCallback callback) {
        // ROOT_KEEP (-1) tells the reboot request to leave the root setting unchanged.
        new HttpRequestModel().requestOrderReboot(orderId, uCid, deviceToken, userToken, new Listener("requestOrderReboot", callback), ROOT_KEEP);
    }

    /**
     * 重置订单（恢复出厂），失败时带回安全验证信息
     */
    @Override
    public void requestOrderReset(long orderId, String uCid, String deviceToken, String userToken, DdyOrderContract.DataCallback callback) {
        new HttpRequestModel().requestOrderReset(orderId, uCid, deviceToken, userToken, new Listener("requestOrderReset", callback));
    }

    /**
     * 切换 root 模式：带 RoComCphNonRoot 重启，root 为 0，非 root 为 1
     */
    @Override
    public void requestOrderRoot(long orderId, String uCid, String deviceToken, String userToken, boolean isRoot, DdyOrderContract.Callback callback) {
        // Uses the same reboot endpoint as requestOrderReboot. isRoot true sends 0 and false sends
        // 1; for example, isRoot=false reboots with value 1.
        new HttpRequestModel().requestOrderReboot(orderId, uCid, deviceToken, userToken, new Listener("requestOrderRoot", callback), isRoot ? 0 : 1);
    }

    /**
     * 订单接口结果的统一处理（DdyOrderSaveHelper 共用）：code 1 为成功，其余转成错误常量；失败时把接口数据一并带回
     */
    static class Listener implements IUIDataListener {
        private final String name;
        /**
         * Every constructor overload ends up storing a DataCallback, so the result handling below
         * has a single path.
         */
        private final DdyOrderContract.DataCallback callback;

        Listener(String name, DdyOrderContract.DataCallback callback) {
            this.name = name;
            this.callback = callback;
        }

        /**
         * Adapts a plain Callback, so failure data is dropped.
         */
        Listener(String name, final DdyOrderContract.Callback callback) {
            this(name, new DdyOrderContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailData(DdyOrderErrorConstants errorConstants, String msg, Object data) {
                    callback.onFail(errorConstants, msg);
                }
            });
        }

        <T> Listener(String name, final DdyOrderContract.TCallback<T> callback) {
            // Adapts a typed callback; the (T) cast is unchecked, so a mismatched payload type
            // surfaces only in caller code.
            this(name, new DdyOrderContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess((T) data);
                }

                @Override
                public void onFailData(DdyOrderErrorConstants errorConstants, String msg, Object data) {
                    callback.onFail(errorConstants, msg);
                }
            });
        }

        @Override
        public void uiDataSuccess(Object o) {
            BaseResultWrapper baseResultWrapper = (BaseResultWrapper) o;
            // An absent wrapper is reported as DOE_NET_WRAPPER_CODE_NULL with no data.
            if (baseResultWrapper == null) {
                CLog.e("sdk-order", name + " wrapper == null");
                callback.onFailData(DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null", null);
                return;
            }
            // Only code 1 counts as success. For example, code 25 maps to DOE_NET_WRAPPER_CODE_25,
            // and code 3, which has no constant, maps to DOE_NET_WRAPPER_CODE_OTHER.
            if (baseResultWrapper.code == 1) {
                callback.onSuccess(baseResultWrapper.data);
            } else {
                CLog.e("sdk-order", name + " onFail  code=" + baseResultWrapper.code);
                callback.onFailData(DdyOrderErrorConstants.valueOf(baseResultWrapper.code), baseResultWrapper.msg, baseResultWrapper.data);
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.e("sdk-order", name + " uiDataError=" + e);
            // A null exception yields an empty message rather than a crash.
            callback.onFailData(DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage(), null);
        }
    }
}
