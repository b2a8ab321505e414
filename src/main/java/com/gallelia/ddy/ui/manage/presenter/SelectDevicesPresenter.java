/*
 * Drives batch APK installation across the user's cloud devices. getAllDevices loads device groups
 * and trims each to devices that can be selected. commitBatchInstall sends the chosen order IDs to
 * the server. For each returned task, sendCommandThread opens a ControlSocket to that device on a
 * background thread and sends an install command, retrying once. A missing host or a second
 * connection failure is reported back with commitResult. Control therefore runs commitBatchInstall
 * → requestAppBatchInstall → sendCommandThread → sendInstallCommand, with commitResult used only
 * on failure paths.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.gallelia.ddy.ui.manage.bean.request.BatchInstallRequestInfo;
import com.gallelia.ddy.ui.manage.bean.request.InstallApkCommandRequest;
import com.gallelia.ddy.ui.manage.bean.request.RequestBatchInstallReceipt;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallResponeInfo;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.manage.contract.BatchInstallApkContract;
import com.gallelia.ddy.ui.manage.model.BatchInstallInfoModel;
import com.gallelia.ddy.ui.manage.model.BatchInstallReceiptModel;
import com.gallelia.ddy.ui.manage.model.OrderGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SelectDevicesPresenter implements BatchInstallApkContract.SelectDevices.IPresenter {

    private BatchInstallApkContract.SelectDevices.IView view;
    /**
     * Each model wraps one server call: the group list, the batch-install request and the install
     * receipt.
     */
    private OrderGroupInfoModel model;
    private BatchInstallInfoModel batchInstallInfoModel;
    private BatchInstallReceiptModel batchInstallReceiptModel;

    public SelectDevicesPresenter(BatchInstallApkContract.SelectDevices.IView view) {
        this.view = view;
        model = new OrderGroupInfoModel();
        batchInstallInfoModel = new BatchInstallInfoModel();
        batchInstallReceiptModel = new BatchInstallReceiptModel();
    }

    @Override
    public void getAllDevices() {
        model.requestAllOrderGroupInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                //解析数据
                BaseResultWrapper<List<OrderGroupRespone>> resultInfo = (BaseResultWrapper<List<OrderGroupRespone>>) o;
                if (resultInfo != null && resultInfo.code == 1) {
                    // The raw group list is filtered and annotated before the view sees it.
                    view.setDevicesData(filterSortDevices(resultInfo.data));
                } else {
                    LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), "获取订单列表失败！");
                    // The second argument is true here, while both commit failure paths pass
                    // false.
                    view.showError(R.string.error_get_order_info, true);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), "获取订单列表失败！" + e.getMessage());
                view.showError(R.string.error_get_order_info, true);
            }
        });
    }

    @Override
    public void commitBatchInstall(List<OrderInfoRespone> deviceList, UploadApkInfo apkInfo) {
        BatchInstallRequestInfo requestInfo = new BatchInstallRequestInfo();
        requestInfo.AppName = apkInfo.getName();
        requestInfo.AppPackage = apkInfo.getPackageName();
        requestInfo.AppIco = apkInfo.getIconUrl();
        // deviceList must not be empty, because get(0) throws IndexOutOfBoundsException otherwise.
        // The loop appends the rest comma-separated; for example, orders 12, 34, 56 become
        // "12,34,56".
        requestInfo.OrderIDs = String.valueOf(deviceList.get(0).OrderId);

        for (int i = 1; i < deviceList.size(); i++) {
            requestInfo.OrderIDs += "," + String.valueOf(deviceList.get(i).OrderId);
        }
        batchInstallInfoModel.requestAppBatchInstall(requestInfo, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                //解析数据
                BaseResultWrapper<List<BatchInstallResponeInfo>> resultInfo = (BaseResultWrapper<List<BatchInstallResponeInfo>>) o;
                if (resultInfo != null && resultInfo.code == 1) {
                    // When the server returns no tasks, null or empty, the view is told it
                    // succeeded and no device command is sent.
                    if (resultInfo.data == null || resultInfo.data.isEmpty()) {
                        view.installCommandSuccess();
                    } else {
                        // Each returned task carries the device host, token, order and task IDs
                        // that sendInstallCommand needs.
                        sendCommandThread(apkInfo, resultInfo.data);
                    }
                } else {
                    LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), "批量安装请求失败");
                    view.showError(R.string.error_commit_batch_install, false);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), "批量安装请求失败");
                view.showError(R.string.error_commit_batch_install, false);
            }
        });
    }

    /**
     * Keeps every group, including ones with no selectable device, and edits the group objects in
     * place. totalDevice becomes the original order count, orderList is replaced by the orders
     * with OrderStatus 2 and DeviceCloneStatus 0, and startedDevice becomes their count. For
     * example, 5 orders with 3 matching give total 5, started 3, and a list of 3. Groups with a
     * null order list are returned unchanged; a null input yields an empty list.
     */
    private List<OrderGroupRespone> filterSortDevices(List<OrderGroupRespone> deviceList) {
        //每组只保留 OrderStatus 为 2 且 DeviceCloneStatus 为 0 的可选择设备
        List<OrderGroupRespone> allDevice = new ArrayList<>();
        if (deviceList != null) {
            for (int groupIndex = 0; groupIndex < deviceList.size(); groupIndex++) {
                allDevice.add(deviceList.get(groupIndex));
                List<SelectDeviceOrderResponse> orderList = deviceList.get(groupIndex).getOrderList();
                if (orderList != null) {
                    List<SelectDeviceOrderResponse> enableOrderList = new ArrayList<>();
                    // Same object as deviceList.get(groupIndex), because both lists are filled in
                    // the same order.
                    OrderGroupRespone groupInfo = allDevice.get(groupIndex);
                    groupInfo.setTotalDevice(orderList.size());
                    for (int orderIndex = 0; orderIndex < orderList.size(); orderIndex++) {
                        if (orderList.get(orderIndex).OrderStatus == 2 && orderList.get(orderIndex).DeviceCloneStatus == 0) {
                            enableOrderList.add(orderList.get(orderIndex));
                        }
                    }
                    groupInfo.setOrderList(enableOrderList);
                    groupInfo.setStartedDevice(enableOrderList.size());
                }
            }
        }
        return allDevice;
    }

    /**
     * Runs on a new thread so the per-device socket work stays off the caller's thread. An entry
     * with an empty host gets a status-2 receipt and is skipped without any connection attempt.
     */
    private void sendCommandThread(final UploadApkInfo apkInfo, final List<BatchInstallResponeInfo> allDevice) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BatchInstallResponeInfo installResponeInfo : allDevice) {
                    if (TextUtils.isEmpty(installResponeInfo.getDeviceTcpHost())) {
                        LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), String.format("sendInstallCommand failed host:null, orderID:%d", installResponeInfo.getOrderID()));
                        commitResult(installResponeInfo, 2, "未找到设备");
                        continue;
                    }
                    sendInstallCommand(apkInfo, installResponeInfo, false);
                }
                // Called once on this background thread after the loop has dispatched every entry,
                // whatever each entry's outcome.
                view.installCommandSuccess();
            }
        }).start();
    }

    /**
     * Builds a command carrying UCID, order ID, task ID and the uploaded file's ID, and sends it
     * as soon as the socket connects. isRetry limits each device to two connection attempts. No
     * receipt is sent from here on success.
     */
    private void sendInstallCommand(final UploadApkInfo apkInfo, final BatchInstallResponeInfo installResponeInfo, final boolean isRetry) {
        final InstallApkCommandRequest request = new InstallApkCommandRequest();
        request.getExtra().setUCID(LoginManager.getInstance().getUCID());
        request.getExtra().setOrderID(installResponeInfo.getOrderID());
        request.getExtra().setTaskID(installResponeInfo.getTaskID());
        request.getExtra().setFileId(apkInfo.getFileId());

        new ControlSocket(installResponeInfo.getDeviceTcpHost(), installResponeInfo.getAntiControlToken(), new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(final ControlSocket controlSocket) {
                controlSocket.disablePendingTimeout();
                controlSocket.sendMsg(request, InstallApkCommandRequest.class);
            }

            @Override
            public void onMessage(CommandResponseInfo responseInfo, ControlSocket controlSocket) {
            }

            @Override
            public void onSended(ControlSocket controlSocket) {
                // The socket is closed once the command is sent; replies in onMessage are ignored.
                controlSocket.close();
            }

            @Override
            public void onFailure(ControlSocket controlSocket, String msg) {
                if (!isRetry) {
                    // The retry opens a brand-new ControlSocket with the same APK and task data,
                    // this time flagged as a retry.
                    sendInstallCommand(apkInfo, installResponeInfo, true);
                } else {
                    LogUtils.eTag(SelectDevicesPresenter.class.getSimpleName(), String.format("sendInstallCommand failed host:%s;msg:%s", installResponeInfo.getDeviceTcpHost(), msg));
                    // After the second failure the host and message are logged and a status-2
                    // receipt is submitted.
                    commitResult(installResponeInfo, 2, "设备连接失败");
                }
            }

            @Override
            public void onClosed(String msg) {
            }
        });
    }

    /**
     * Sends one install receipt with UCID, order, task, status and remark. Its result is only
     * logged and never reaches the view. Both callers in this class pass status 2.
     */
    private void commitResult(BatchInstallResponeInfo installResponeInfo, int state, String remark) {
        RequestBatchInstallReceipt requestInfo = new RequestBatchInstallReceipt();
        requestInfo.UCID = LoginManager.getInstance().getUCID();
        requestInfo.OrderID = installResponeInfo.getOrderID();
        requestInfo.TaskID = installResponeInfo.getTaskID();
        requestInfo.InstallStatus = state;
        requestInfo.InstallRemark = remark;

        batchInstallReceiptModel.batchInstallReceipt(requestInfo, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<Boolean> resultInfo = (BaseResultWrapper<Boolean>) o;
                if (resultInfo != null && resultInfo.code == 1) {
                    LogUtils.e(SelectDevicesPresenter.class.getSimpleName(), "安装结果提交成功");
                } else {
                    // A null result is formatted with null code and msg, which String.format
                    // prints as "null".
                    LogUtils.e(SelectDevicesPresenter.class.getSimpleName(), String.format("安装结果提交失败 code:%d, msg;%s",
                            resultInfo == null ? null : resultInfo.code, resultInfo == null ? null : resultInfo.msg));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.e(SelectDevicesPresenter.class.getSimpleName(), String.format("安装结果提交失败 Exception:%s", e.toString()));
            }
        });
    }
}
