/*
 * Sends one command object to the cloud device of an order and reports whether it went out.
 * broadHW opens a ControlSocket to the order's host with its control token, sends data once
 * connected, and closes the socket after the send. An atomic flag lets the first of sent, failure
 * or closed decide the outcome, and the result is posted to the main thread. Replies from the
 * device are ignored, so success means only that the message was sent.
 */
package com.gallelia.ddy.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 云机应用相关指令：经控制通道（ControlSocket）把 BroadHW 指令发给云机
 */
public class DeviceAppModel {

    private static final String TAG = "DeviceAppModel";

    /**
     * Every callback, success or failure, is posted through this main-looper handler, so callers
     * may update the UI directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 连接订单所在云机，按 cls 的字段序列化 data 发送（data 自带 command），发出后即关闭连接。
     * callback 可为空，结果在主线程回调
     */
    public <T> void broadHW(DdyOrderInfo orderInfo, final T data, final Class<T> cls, final DdyDeviceCommandContract.Callback<String> callback) {
        // data is checked too because it is serialized on connect. Any missing piece fails at
        // once, and that failure is still delivered on the main thread through failed.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.DeviceTcpHost) || data == null) {
            CLog.e(TAG, "broadHW: no order or host");
            failed(callback, DdyDeviceErrorConstants.DDE_Exception_Param, "参数异常");
            return;
        }
        final long orderId = orderInfo.OrderId;
        new ControlSocket(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            // 只回调一次（回调来自 socket 的不同线程）
            private final AtomicBoolean finished = new AtomicBoolean(false);

            @Override
            public void onConnected(ControlSocket socket) {
                socket.sendMsg(data, cls);
            }

            @Override
            public void onSended(ControlSocket socket) {
                socket.close();
                // Whichever of sent, failure or closed arrives first sets the flag; later ones
                // return, so the callback runs at most once.
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                CLog.d(TAG, "broadHW sended, orderId=" + orderId + ", " + cls.getSimpleName());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Success carries no payload; the device's answer is never read.
                            callback.success(null);
                        }
                    }
                });
            }

            @Override
            public void onMessage(CommandResponseInfo info, ControlSocket socket) {
            }

            @Override
            public void onFailure(ControlSocket socket, String message) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                CLog.e(TAG, "broadHW failed, orderId=" + orderId + ": " + message);
                failed(callback, DdyDeviceErrorConstants.DDE_App_Net_Failure, message);
            }

            @Override
            public void onClosed(String message) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                // A close that arrives before the send has completed is reported as a network
                // failure.
                failed(callback, DdyDeviceErrorConstants.DDE_App_Net_Failure, "连接已关闭");
            }
        });
    }

    private void failed(final DdyDeviceCommandContract.Callback<String> callback, final DdyDeviceErrorConstants error, final String msg) {
        // A null callback makes every outcome silent.
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.failuer(error, msg);
            }
        });
    }
}
