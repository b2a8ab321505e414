/*
 * Polls the batch-install history every 15 seconds on a java.util.Timer and pushes each list to
 * the view. It also fetches one order's details on demand. startGetInstallHistory cancels any
 * running timer before creating a new one, so only one polling timer exists at a time.
 * stopGetInstallHistory and unInitData cancel it. The timer task runs getInstallHistory on the
 * Timer's own background thread.
 */
package com.gallelia.ddy.ui.manage.presenter;

import android.content.Context;

import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.ui.manage.contract.UploadApkContract;
import com.gallelia.ddy.ui.manage.model.BatchInstallLogInfoModel;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstalHistoryPresenter implements UploadApkContract.InstallHistory.p {

    /**
     * Non-null only while polling is active; it is set back to null on stop.
     */
    private Timer getHistoryTimer;
    private UploadApkContract.v view;
    private YSJCloundHomeModel ysjCloundHomeModel;
    private BatchInstallLogInfoModel installLogInfoModel;
    private Context context;

    private static final String TAG = "InstalHistory";

    public InstalHistoryPresenter(UploadApkContract.v view, Context context) {
        this.view = view;
        this.context = context;
        ysjCloundHomeModel = new YSJCloundHomeModel();
        installLogInfoModel = new BatchInstallLogInfoModel();
    }

    @Override
    public void startGetInstallHistory() {
        // Stopping first keeps repeated start calls from stacking several timers that would each
        // poll.
        stopGetInstallHistory();
        //创建定时
        getHistoryTimer = new Timer();
        //指定任务
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getInstallHistory();
            }
        };
        //立即启动，之后每15秒执行一次
        getHistoryTimer.schedule(task, 0L, 15000L);
    }

    @Override
    public void stopGetInstallHistory() {
        if (getHistoryTimer != null) {
            // A cancelled Timer cannot schedule again; schedule would throw IllegalStateException.
            // Nulling the field makes the next start build a new Timer. A task already running
            // still finishes.
            getHistoryTimer.cancel();
            getHistoryTimer = null;
        }
    }

    @Override
    public void unInitData() {
        stopGetInstallHistory();
    }

    @Override
    public void getOrderDetail(int orderID) {
        ysjCloundHomeModel.sendOrderDetialRequest(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                BaseResultWrapper<OrderInfoRespone> resultInfo = (BaseResultWrapper<OrderInfoRespone>) o;
                // Details are shown only when code is 1, data is present and OrderStatus is not
                // -1. Otherwise, a non-null result for which checkAndLogout(code) returns true
                // shows the server's msg. Every other case, including a null result, shows the
                // generic no-order string.
                if (resultInfo != null && resultInfo.code == 1 && resultInfo.data != null && resultInfo.data.OrderStatus != -1) {
                    view.showOrderDetail(resultInfo.data);
                } else if (resultInfo != null && OrderManager.getInstance().checkAndLogout(resultInfo.code)) {
                    view.showToast(resultInfo.msg);
                } else {
                    view.showToast(R.string.error_no_order);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A failed detail request is only logged; the view gets no feedback.
                LogUtils.eTag(TAG, "获取详情失败！");
            }
        }, orderID);
    }


    private void getInstallHistory(){
        installLogInfoModel.requestAllOrderGroupInfo(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {
                //解析数据
                BaseResultWrapper resultInfo = (BaseResultWrapper) o;
                if (resultInfo != null && resultInfo.code == 1) {
                    // data is passed as a raw List with no element check. On failure a toast
                    // appears on every poll, so every 15 seconds while requests keep failing.
                    view.setHistoryData((List) resultInfo.data);
                } else {
                    LogUtils.eTag(TAG, "批量安装历史失败！");
                    view.showToast(R.string.error_batch_install_history);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                LogUtils.eTag(TAG, "批量安装历史失败！" + e.getMessage());
                view.showToast(R.string.error_batch_install_history);
            }
        });
    }
}
