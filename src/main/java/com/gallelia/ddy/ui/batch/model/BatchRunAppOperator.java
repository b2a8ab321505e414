/*
 * Launches one app, chosen by package name, on a single device through DdyDeviceCommandHelper by
 * overriding the per-device hook executeSingle from BatchAndroidOperator. Success and failure both
 * only log with the device's OrderId, so one device's outcome is never reported back to the batch.
 */
package com.gallelia.ddy.ui.batch.model;

import com.base.download.util.Log;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.List;

/**
 * 批量运行应用：在每台运行中的设备上启动选中的应用
 */
public class BatchRunAppOperator extends BatchAndroidOperator {

    /**
     * App to launch; only its packageName is read.
     */
    private final AppInfo appInfo;

    public BatchRunAppOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        this.appInfo = appInfo;
    }

    @Override
    public void executeSingle(final OrderInfoRespone orderInfoRespone) {
        Log.i("BatchRunAppOperator", orderInfoRespone.OrderId + " runApp:" + appInfo.packageName);
        // Passes null for the two middle runApp arguments; the String result in the callback is
        // not used.
        DdyDeviceCommandHelper.getInstance().runApp(orderInfoRespone, appInfo.packageName, null, null, new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String result) {
                Log.i("BatchRunAppOperator", orderInfoRespone.OrderId + " success");
            }

            // The failure callback receives the SDK error constant and message, which are only
            // logged.
            @Override
            public void failuer(DdyDeviceErrorConstants status, String message) {
                // 单台失败只记录日志，不影响其它设备
                Log.e("BatchRunAppOperator", orderInfoRespone.OrderId + " failuer:" + status + "," + message);
            }
        });
    }
}
