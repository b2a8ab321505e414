/*
 * Installs an uploaded APK on the selected running devices in two steps. execute sends one server
 * request carrying the app's name, package, icon and the comma-separated ids of orders with status
 * 2. A reply with code 1 lists per-device entries, and sendCommandThread opens a ControlSocket for
 * each one to send an install command with the user's UCID, the file id, the order id and the task
 * id. A failed server request dismisses the dialog, shows a toast and calls executeFailed, while
 * per-device socket failures are only logged.
 */
package com.gallelia.ddy.ui.batch.model;

import android.text.TextUtils;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.bean.request.BatchInstallRequestInfo;
import com.gallelia.ddy.ui.manage.bean.request.InstallApkCommandRequest;
import com.gallelia.ddy.ui.manage.bean.response.BatchInstallResponeInfo;
import com.gallelia.ddy.ui.manage.model.BatchInstallInfoModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BatchInstallOperator extends BatchTimeoutOperator{
    private final UploadApkInfo uploadApkInfo;
    private final BatchInstallInfoModel batchInstallInfoModel;

    public BatchInstallOperator(List<OrderInfoRespone> selectedList, UploadApkInfo uploadApkInfo) {
        super(selectedList);
        this.uploadApkInfo = uploadApkInfo;
        // A fresh model is created for each operator instance.
        batchInstallInfoModel=new BatchInstallInfoModel();
    }

    @Override
    public void execute() {
        // Name, package and icon come from the uploaded APK; OrderIDs is filled after the loop.
        BatchInstallRequestInfo installRequestInfo = new BatchInstallRequestInfo();
        installRequestInfo.AppName = uploadApkInfo.getName();
        installRequestInfo.AppPackage = uploadApkInfo.getPackageName();
        installRequestInfo.AppIco = uploadApkInfo.getIconUrl();

        StringBuilder builder = new StringBuilder();
        // Orders are appended only when OrderStatus is 2.
        // For example, orders 11, 12 (status 2) and 13 (status 3) give "11,12".
        for (int i = 0; i < selectedList.size(); i++) {
            OrderInfoRespone orderInfoRespone = selectedList.get(i);
            if (orderInfoRespone.OrderStatus != 2) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(orderInfoRespone.OrderId);
        }

        installRequestInfo.OrderIDs = builder.toString();
        // The check comes after the id list is built, so a timeout before this point skips the
        // server request entirely.
        if (isTimeOut.get()){//如果超时，则直接退出
            return;
        }
        batchInstallInfoModel.requestAppBatchInstall(installRequestInfo, new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                // The reply may arrive after the timeout; in that case it is ignored, with no
                // dialog dismissal or failure report.
                if (isTimeOut.get()){//如果超时，则直接退出
                    return;
                }
                BaseResultWrapper<List<BatchInstallResponeInfo>> resultWrapper = (BaseResultWrapper<List<BatchInstallResponeInfo>>) o;
                // Only code 1 counts as success; a null wrapper or any other code takes the
                // failure branch.
                if (resultWrapper != null && resultWrapper.code == 1) {
                    sendCommandThread(uploadApkInfo, resultWrapper.data);
                } else {
                    dismissDialog();
                    LogUtils.eTag(BatchInstallOperator.class.getSimpleName(), "批量安装请求失败");
                    // A non-empty server message is shown as a long toast; otherwise a fixed short
                    // message is shown.
                    if (resultWrapper!=null&& !TextUtils.isEmpty(resultWrapper.msg)){
                        ToastUtils.showLong(resultWrapper.msg);
                    }else{
                        ToastUtils.showShort("批量安装请求失败");
                    }
                    executeFailed();
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A network error is handled like a failed reply, but always with the fixed
                // message.
                dismissDialog();
                LogUtils.eTag(BatchInstallOperator.class.getSimpleName(), "批量安装请求失败");
                ToastUtils.showShort("批量安装请求失败");
                executeFailed();
            }

        });
    }

    private void sendCommandThread(final UploadApkInfo uploadApkInfo, List<BatchInstallResponeInfo> batchInstallResponeInfos) {
        if (isTimeOut.get()){//如果超时，则直接退出
            return;
        }
        // Each returned entry is handled on an io thread. executeSuccess runs after the last entry
        // has been handed to sendInstallCommand, which only starts a socket, so it does not wait
        // for any device to get the command.
        Disposable disposable = Observable.fromIterable(batchInstallResponeInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        executeSuccess();
                    }
                })
                .subscribe(new Consumer<BatchInstallResponeInfo>() {
                    @Override
                    public void accept(BatchInstallResponeInfo checkDetailsInfoResponse) throws Exception {
                        // Entries without a TCP host are skipped and logged with their order id.
                        if (!TextUtils.isEmpty(checkDetailsInfoResponse.getDeviceTcpHost())) {
                            sendInstallCommand(uploadApkInfo, checkDetailsInfoResponse);
                        } else {
                            LogUtils.eTag(BatchInstallOperator.class.getSimpleName(), String.format("sendInstallCommand failed host:null, orderID:%d", checkDetailsInfoResponse.getOrderID()));
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 发送安装指令
     *
     * @param uploadApkInfo
     * @param checkDetailsInfoResponse
     */
    private void sendInstallCommand(UploadApkInfo uploadApkInfo, final BatchInstallResponeInfo checkDetailsInfoResponse) {
        final InstallApkCommandRequest commandRequest = new InstallApkCommandRequest();
        commandRequest.getExtra().setUCID(LoginManager.getInstance().getUCID());
        commandRequest.getExtra().setFileId(uploadApkInfo.getFileId());
        commandRequest.getExtra().setOrderID(checkDetailsInfoResponse.getOrderID());
        commandRequest.getExtra().setTaskID(checkDetailsInfoResponse.getTaskID());
        // Each device gets its own socket: on connect the command is sent, and onSended closes the
        // socket, so each socket carries one message.
        new ControlSocket(checkDetailsInfoResponse.getDeviceTcpHost(), checkDetailsInfoResponse.getAntiControlToken(), new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(ControlSocket controlSocket) {
                controlSocket.disablePendingTimeout();
                controlSocket.sendMsg(commandRequest, InstallApkCommandRequest.class);
            }

            @Override
            public void onClosed(String reason) {

            }

            @Override
            public void onFailure(ControlSocket controlSocket, String msg) {
                // A connection failure is only logged with the host; executeFailed is not called
                // for a single device.
                LogUtils.eTag(BatchInstallOperator.class.getSimpleName(), String.format("sendInstallCommand failed host:%s;msg:%s", checkDetailsInfoResponse.getDeviceTcpHost(), msg));
            }

            @Override
            public void onSended(ControlSocket controlSocket) {
                controlSocket.close();
            }

            // Replies from the device are ignored, since the socket is closed once the command is
            // sent.
            @Override
            public void onMessage(CommandResponseInfo responseInfo, ControlSocket controlSocket) {

            }
        });

    }

}
