/*
 * Uninstalls one app on a single device by overriding executeSingle from BatchAndroidOperator and
 * sending an uninstallApps command through DdyDeviceCommandHelper. Both outcomes are only logged
 * with the device's OrderId, so a failed device does not stop or mark the batch.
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
 * 批量卸载应用：对每台运行中的设备卸载选中的应用
 */
public class BatchUninstallOperator extends BatchAndroidOperator {

    /**
     * App to uninstall; only its packageName is read.
     */
    private final AppInfo appInfo;

    public BatchUninstallOperator(List<OrderInfoRespone> selectedList, AppInfo appInfo) {
        super(selectedList);
        this.appInfo = appInfo;
    }

    @Override
    public void executeSingle(final OrderInfoRespone orderInfoRespone) {
        Log.i("BatchUninstallOperator", orderInfoRespone.OrderId + " uninstall:" + appInfo.packageName);
        // uninstallApps takes a list of packages, so the one package is wrapped in an immutable
        // one-element list; the String result is ignored.
        DdyDeviceCommandHelper.getInstance().uninstallApps(orderInfoRespone, Collections.singletonList(appInfo.packageName), new DdyDeviceCommandContract.Callback<String>() {
            @Override
            public void success(String result) {
                Log.i("BatchUninstallOperator", orderInfoRespone.OrderId + " success");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants status, String message) {
                // 单台失败只记录日志，不影响其它设备
                Log.e("BatchUninstallOperator", orderInfoRespone.OrderId + " failuer:" + status + "," + message);
            }
        });
    }
}
