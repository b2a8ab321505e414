/*
 * Lazily created singleton that sends the "logcat" command to an order's cloud device through
 * DeviceCommand. It passes the reply data to the callback unchanged, with no parsing.
 */
package com.zalrezo.ddysdk.device.command;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

/**
 * 云机工具（日志等）
 */
public class DdyDeviceToolHelper implements NoProGuard {

    private static DdyDeviceToolHelper helper;

    private DdyDeviceToolHelper() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static DdyDeviceToolHelper getInstance() {
        if (helper == null) {
            helper = new DdyDeviceToolHelper();
        }
        return helper;
    }

    /**
     * 云机抓取 logcat 并上传，返回日志地址
     */
    public void logcatDevice(final DdyOrderInfo orderInfo, final DdyDeviceCommandContract.Callback<String> callback) {
        // A null order is reported on the main thread with DDE_Exception_Param, and nothing is
        // sent.
        if (orderInfo == null) {
            DeviceCommand.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "orderInfo is null");
                }
            });
            return;
        }
        // The order supplies the control host and token, and the data is an empty string.
        // Connection, close and timeout failures come back as DDE_Tool_Run_Failue.
        DeviceCommand.request(orderInfo.DeviceTcpHost, orderInfo.AntiControlToken, "logcat", "",
                new DeviceCommand.Parser<String>() {
                    @Override
                    public String parse(String data) {
                        return data;
                    }
                }, DdyDeviceErrorConstants.DDE_Tool_Run_Failue, callback);
    }
}
