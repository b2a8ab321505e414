/*
 * Stops one app on a single device by overriding executeSingle from BatchAndroidOperator and
 * sending a stopApps command through DdyDeviceCommandHelper. Results only reach the log, tagged
 * with the device's OrderId, and nothing is returned to the caller.
 */
package com.gallelia.ddy.ui.batch.model;

import com.base.download.util.Log;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.Collections;
import java.util.List;

/**
 * 批量停止应用：在每台运行中的设备上停止选中的应用
 */
public class BatchStopAppOperator extends BatchAndroidOperator {

    /**
     * App to stop; only its packageName is read.
     */
    private final AppInfo appInfo;

    public BatchStopAppOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        this.appInfo = appInfo;
    }

    @Override
    public void executeSingle(final OrderInfoRespone orderInfoRespone) {
        Log.i("BatchStopAppOperator", orderInfoRespone.OrderId + " stopApp:" + appInfo.packageName);
        // stopApps takes a list of packages, so the single package is wrapped in an immutable
        // one-element list; the Integer result is ignored.
        DdyDeviceCommandHelper.getInstance().stopApps(orderInfoRespone, Collections.singletonList(appInfo.packageName), new DdyDeviceCommandContract.Callback<Integer>() {
            @Override
            public void success(Integer result) {
                Log.i("BatchStopAppOperator", orderInfoRespone.OrderId + " success");
            }

            // A failure on one device is only logged, so the batch carries on to the other
            // devices.
            @Override
            public void failuer(DdyDeviceErrorConstants status, String message) {
                // 单台失败只记录日志，不影响其它设备
                Log.e("BatchStopAppOperator", orderInfoRespone.OrderId + " failuer:" + status + "," + message);
            }
        });
    }
}
