/*
 * Starts an order through HttpRequestModel. On a valid reply it records the node id in
 * CameraInformationManager and sets the pull-stream address as the encode service's testing URL,
 * then returns the start response. Every outcome reaches the callback through post, which runs it
 * directly when already on the main thread and otherwise posts it to a main-thread handler.
 * Failures carry an error constant derived from the wrapper code or, for exceptions,
 * DOE_EXCEPTION.
 */
package com.zalrezo.ddysdk.device.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.manager.CameraInformationManager;
import com.zalrezo.ddysdk.order.base.manager.EncodeServiceManager;
import com.zalrezo.ddysdk.order.base.model.HttpRequestModel;

/**
 * 启动订单（投屏前的下号）：成功后记下服务器节点与拉流服务地址，回调启动结果 DdyOrderStatusAlterRespone
 */
public class DdyOrderHelperEx implements NoProGuard {

    private static final String TAG = "DdyOrderHelperEx";
    private static DdyOrderHelperEx helper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DdyOrderHelperEx() {
    }

    public static DdyOrderHelperEx getInstance() {
        // Creates the instance on the first call; later calls return that same object.
        if (helper == null) {
            helper = new DdyOrderHelperEx();
        }
        return helper;
    }

    /**
     * 启动订单。每次请求新建 HttpRequestModel，多个订单同时启动时回调互不覆盖；回调在主线程
     *
     * @param orderId     订单id
     * @param uCid        用户id
     * @param userToken   用户标识
     * @param deviceToken 设备唯一标识
     * @param roomKey     房间密钥（拉流地址由启动接口直接返回，这里不另外申请）
     * @param frameRate   画质配置的帧率（同上，不另外申请编码器）
     * @param clarity     画质配置的清晰度（同上）
     * @param callback    成功返回 DdyOrderStatusAlterRespone
     */
    public void requestOrderStart(final long orderId, String uCid, String userToken, String deviceToken, String roomKey,
                                  int frameRate, int clarity, final DdyOrderContract.Callback callback) {
        CLog.i(TAG, "requestOrderStart " + orderId + "|" + frameRate + "|" + clarity);
        new HttpRequestModel().requestOrderStart(orderId, uCid, userToken, deviceToken, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // Assumes the listener delivers a BaseResultWrapper; a null result is reported as
                // DOE_NET_WRAPPER_CODE_NULL.
                BaseResultWrapper wrapper = (BaseResultWrapper) o;
                if (wrapper == null) {
                    CLog.e(TAG, "requestOrderStart wrapper == null");
                    fail(callback, DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_NULL, "wrapper == null");
                    return;
                }
                // Success needs code 1 and a data payload of the response type. Any other code is
                // mapped through DdyOrderErrorConstants.valueOf. Code 1 with a missing or
                // differently typed payload also lands here, as valueOf(1).
                if (wrapper.code != 1 || !(wrapper.data instanceof DdyOrderStatusAlterRespone)) {
                    CLog.e(TAG, "requestOrderStart onFail code=" + wrapper.code);
                    fail(callback, DdyOrderErrorConstants.valueOf(wrapper.code), wrapper.msg);
                    return;
                }
                final DdyOrderStatusAlterRespone respone = (DdyOrderStatusAlterRespone) wrapper.data;
                // 控制代理（摄像头）按节点申请；网络检测用拉流服务的 ip:port
                CameraInformationManager.setNodeId(respone.NodeId);
                String ip = SocketHelper.getSocketIP(respone.PullStreamTcpUrl);
                int port = SocketHelper.getSocketPort(respone.PullStreamTcpUrl);
                if (!TextUtils.isEmpty(ip)) {
                    EncodeServiceManager.getInstance().setTestingUrl(port > 0 ? ip + ":" + port : ip);
                }
                // The manager updates above run on the listener's thread; only the callback is
                // moved to the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(respone);
                        }
                    }
                });
            }

            @Override
            public void uiDataError(Exception e) {
                CLog.e(TAG, "requestOrderStart uiDataError=" + e);
                // A null exception is reported with an empty message.
                fail(callback, DdyOrderErrorConstants.DOE_EXCEPTION, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Failures take the same main-thread route as success, and a null callback is skipped.
     */
    private void fail(final DdyOrderContract.Callback callback, final DdyOrderErrorConstants error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(error, msg);
                }
            }
        });
    }

    /**
     * 已在主线程时直接执行
     */
    private void post(Runnable runnable) {
        // On the main thread the callback runs synchronously, with no extra message; other threads
        // go through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
