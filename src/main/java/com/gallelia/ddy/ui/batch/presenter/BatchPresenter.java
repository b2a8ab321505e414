/*
 * Runs the batch-control screen. It loads the device group list once on start, then loads the
 * order list of the group held by BatchOrderSelector, either on demand or on a repeating RxJava
 * timer, and passes the results to the view. The timer subscription in orderRefreshDisposable is
 * the shared state that pause, resume, refresh and the request callbacks all change. A refresh
 * with needPause stops the timer while its request is in flight, and either callback starts it
 * again. Each batch action builds an operator for the selected orders and runs it, while destory
 * stops both HTTP helpers and the timer.
 */
package com.gallelia.ddy.ui.batch.presenter;

import android.text.TextUtils;

import com.base.download.util.Log;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.batch.contract.BatchContract;
import com.gallelia.ddy.ui.batch.model.BatchBackOperator;
import com.gallelia.ddy.ui.batch.model.BatchClearBackgroundOperator;
import com.gallelia.ddy.ui.batch.model.BatchCopyInfoOperator;
import com.gallelia.ddy.ui.batch.model.BatchHomeOperator;
import com.gallelia.ddy.ui.batch.model.BatchInstallOperator;
import com.gallelia.ddy.ui.batch.model.BatchRebootOperator;
import com.gallelia.ddy.ui.batch.model.BatchResetOperator;
import com.gallelia.ddy.ui.batch.model.BatchRunAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchStopAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchSwitchAppOperator;
import com.gallelia.ddy.ui.batch.model.BatchUninstallOperator;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.bean.request.DeviceGroupRequest;
import com.gallelia.ddy.ui.ysj.bean.request.GroupOrderListRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.model.GroupManageActivityModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量控制
 */
public class BatchPresenter implements BatchContract.IPresenter {

    private final BatchContract.IView view;
    /**
     * Holds the running periodic-refresh timer; null means no timer is active, and pause, resume
     * and destory all keep that meaning by nulling it after dispose.
     */
    private Disposable orderRefreshDisposable;
    private int intervalFrequency;//请求设备列表的时间间隔毫秒
    private ActivityHttpHelper<BaseResultWrapper<List<GroupInfo>>> httpHelperGroups;//获取设备分组
    /**
     * Created lazily on the first order request and then reused, so each later request registers a
     * new listener on this same helper.
     */
    private ActivityHttpHelper<BaseResultWrapper<GroupOrderListResponeInfo>> mActivityHttpHelper;

    public BatchPresenter(BatchContract.IView view) {
        this.view = view;
        // Seeds the polling period from RefreshSetterDialog; only updateIntervalFrequency changes
        // it afterwards.
        intervalFrequency = RefreshSetterDialog.getRefreshTime();
    }

    @Override
    public void start() {
        // Only the group list is loaded here; order polling does not begin until
        // resumeIntervalRefresh is called.
        requestGroupsDataToSer();
    }

    @Override
    public void destory() {
        // Dismisses any loading dialog, stops both in-flight HTTP requests and cancels the timer,
        // so no callback or tick reaches the view after teardown.
        CommSmallLoadingDialog.dismissDialog();
        if (httpHelperGroups != null) {
            httpHelperGroups.stopRequest();
        }
        if (mActivityHttpHelper != null) {
            mActivityHttpHelper.stopRequest();
        }

        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
    }

    @Override
    public void pauseIntervalRefresh() {
        if (orderRefreshDisposable != null) {
            orderRefreshDisposable.dispose();
            orderRefreshDisposable = null;
        }
    }

    @Override
    public void resumeIntervalRefresh() {
        // Disposing the old timer first keeps two timers from polling the same group in parallel.
        if (orderRefreshDisposable != null) {
            pauseIntervalRefresh();
        }
        // Observable.interval waits one full period before its first tick, so with a 5000 ms
        // setting the first poll runs 5 s after resume; each tick is handled on the main thread.
        orderRefreshDisposable = Observable.interval(intervalFrequency, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long interval) throws Exception {
                        // Ticks that arrive while offline are skipped, not queued, and the timer
                        // keeps running.
                        if(!NetworkUtils.isConnected()){
                            return;
                        }
                        GroupInfo groupInfo = BatchOrderSelector.getInstance().getGroupInfo();
                        if (groupInfo != null) {
                            // Periodic polls pass needPause false, so they neither stop and
                            // restart the timer they run in nor dismiss the loading dialog.
                            requestOrderInfo(groupInfo, false);
                        }
                    }
                });

    }

    @Override
    public void updateIntervalFrequency(int frequency) {
        // A restart is needed because interval fixes its period when it is subscribed, so changing
        // the field alone would not affect a running timer; this also starts the timer if it was
        // paused before the call.
        pauseIntervalRefresh();
        intervalFrequency = frequency;
        resumeIntervalRefresh();
    }

    @Override
    public void requestOrderInfo(final GroupInfo item, final boolean needPause) {
        // With needPause true (as refresh passes it), polling stops so no tick can send an
        // overlapping request; both callbacks below restart it. item must be non-null, since it is
        // dereferenced here before the try block.
        if (needPause) {
            Log.i("requestOrderInfo", item.GroupName + "pauseIntervalRefresh!");
            pauseIntervalRefresh();
        }

        try {
            // The anonymous TypeToken subclass keeps the full generic type, which the helper needs
            // to parse the response into the wrapper.
            if (mActivityHttpHelper == null) {
                TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>> type = new TypeToken<BaseResultWrapper<GroupOrderListResponeInfo>>() {
                };
                mActivityHttpHelper = new ActivityHttpHelper<>(type);
            }

            GroupOrderListRequestInfo orderRequest = new GroupOrderListRequestInfo();
            orderRequest.GroupID = item.GroupID;
            orderRequest.UCID = LoginManager.getInstance().getUCID();

            BaseHttpRequest request = new BaseHttpRequest();
            mActivityHttpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object response) {
                    // 设备信息请求得到数据后，继续进行分组数据刷新倒计时
                    if (needPause) {
                        // Restarting polling in the success path, as in the error path, means a
                        // manual refresh never leaves the timer stopped once a callback arrives.
                        resumeIntervalRefresh();
                        CommSmallLoadingDialog.dismissDialog();
                        Log.i("requestOrderInfo", item.GroupName + "resumeIntervalRefresh!");
                    }

                    BaseResultWrapper<GroupOrderListResponeInfo> msg = (BaseResultWrapper<GroupOrderListResponeInfo>) response;
                    // Only code 1 counts as success; any other code, or a null response, shows the
                    // server message if there is one and leaves the view's list unchanged.
                    if (msg != null && msg.code == 1) {
                        if (msg.data == null) {
                            CLog.e("GetOrderListSuccess", "orderManager空");
                            // Null data clears the list, with risk protection off and an empty
                            // verify URL.
                            view.updateOrderList(item, new ArrayList<OrderInfoRespone>(), false, "");
                        } else {

                            // Pending-send orders go first, then regular orders; with 2 pending
                            // and 3 regular the view gets 5 items, the pending ones at indexes 0
                            // and 1. A null or empty part is skipped.
                            ArrayList<OrderInfoRespone> orderInfoList = new ArrayList<>();
                            if(msg.data.StaySendOrderList != null && !msg.data.StaySendOrderList.isEmpty()) {
                                orderInfoList.addAll(msg.data.StaySendOrderList);
                            }

                            if(msg.data.OrderList != null && !msg.data.OrderList.isEmpty()) {
                                orderInfoList.addAll(msg.data.OrderList);
                            }

                            view.updateOrderList(item, orderInfoList, msg.data.IsRiskProtection, msg.data.VerifyAgainUrl);

                            //隐藏应用商店
                           EventBus.getDefault().post(new MyEvent.HideAppMarket(orderInfoList));
                        }

                    } else {
                        if (msg != null && !TextUtils.isEmpty(msg.msg)) {
                            ToastUtils.showLong(msg.msg);
                        }
                    }
                }

                @Override
                public void uiDataError(Exception error) {
                    // A transport error shows a fixed toast but does not clear the view's current
                    // list.
                    ToastUtils.showLong("获取设备列表失败");
                    // 请求失败后同样继续进行分组数据刷新倒计时
                    if (needPause) {
                        Log.i("requestOrderInfo", item.GroupName + "resumeIntervalRefresh!");
                        resumeIntervalRefresh();
                        CommSmallLoadingDialog.dismissDialog();
                    }
                }
            });

            // The body carries the group ID and the logged-in UCID, turned into a parameter map by
            // BaseHttpRequest; the timeout comes from MyValues. Exceptions thrown while setting up
            // or sending are only printed.
            mActivityHttpHelper.sendPostRequest(new HttpConstants().ORDER_GROUP_ORDER_LIST, request.toMapPrames(orderRequest),
                    MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestGroupsDataToSer() {
        ActivityHttpHelper<BaseResultWrapper<List<GroupInfo>>> httpHelper;
        try {
            // The group helper is created once and cached in the field, so later calls reuse it
            // and destory can stop it.
            if (httpHelperGroups == null) {
                TypeToken<BaseResultWrapper<List<GroupInfo>>> type = new TypeToken<BaseResultWrapper<List<GroupInfo>>>() {
                };
                httpHelper = httpHelperGroups = new ActivityHttpHelper<>(type);
            } else {
                httpHelper = httpHelperGroups;
            }
            BaseHttpRequest request = new BaseHttpRequest();
            // The group list request is sent with an empty DeviceGroupRequest, so it carries no
            // filter values from this class.
            DeviceGroupRequest deviceGroup = new DeviceGroupRequest();
            httpHelper.UpdateUIDataListener(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object o) {
                    // The loading dialog is dismissed on every outcome, success or failure.
                    CommSmallLoadingDialog.dismissDialog();
                    BaseResultWrapper<List<GroupInfo>> baseWrapper = (BaseResultWrapper<List<GroupInfo>>) o;
                    if (baseWrapper != null && baseWrapper.code == 1) {
                        CLog.d(BatchPresenter.class.getSimpleName(), "获取设备分组成功！");
                        List<GroupInfo> groupInfos = baseWrapper.data;
                        // On code 1 the data list goes to the view as received, even if it is
                        // null.
                        view.initGroupInfo(groupInfos);
                    } else {
                        CLog.d(BatchPresenter.class.getSimpleName(), "获取设备分组失败");
                        if (baseWrapper != null && !TextUtils.isEmpty(baseWrapper.msg)) {
                            ToastUtils.showLong(baseWrapper.msg);
                        }
                        // Non-success codes and transport errors both end in
                        // requestGroupInfoFailed, so the view has one failure path to handle.
                        view.requestGroupInfoFailed();
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    // This failure is logged under GroupManageActivityModel's tag, not
                    // BatchPresenter's.
                    CLog.d(GroupManageActivityModel.class.getSimpleName(), "获取设备分组失败");
                    view.requestGroupInfoFailed();
                    CommSmallLoadingDialog.dismissDialog();
                }
            });
            httpHelper.sendPostRequest(new HttpConstants().ORDERGROUP_SINGLE_GROUP_LIST, request.toMapPrames(deviceGroup),
                    MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启设备
     */
    @Override
    public void batchReboot(List<OrderInfoRespone> selectedOrders) {
        // Each batch action builds a fresh operator for the given orders and runs it at once; the
        // presenter keeps no reference, so it cannot cancel a running operation.
        new BatchRebootOperator(selectedOrders).execute();
    }

    /**
     * 恢复出厂设置
     */
    @Override
    public void batchReset(List<OrderInfoRespone> selectedOrders) {
        new BatchResetOperator(selectedOrders).execute();
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // Refresh uses whichever group BatchOrderSelector currently holds; with no group selected
        // it does nothing.
        GroupInfo groupInfo = BatchOrderSelector.getInstance().getGroupInfo();
        if (groupInfo == null) {
            return;
        }
        // needPause true stops the timer for the duration of this request and dismisses the
        // loading dialog when it finishes.
        requestOrderInfo(groupInfo, true);
    }

    /**
     * 复制信息
     */
    @Override
    public void copyInfo(List<OrderInfoRespone> selectedOrderList) {
        new BatchCopyInfoOperator(selectedOrderList).execute();
    }

    @Override
    public void batchInstall(List<OrderInfoRespone> selectedOrderList, UploadApkInfo upLoadApkInfo) {
        new BatchInstallOperator(selectedOrderList, upLoadApkInfo).execute();
    }

    @Override
    public void batchUninstall(List<OrderInfoRespone> selectedOrderList, AppInfo selectedItem) {
        new BatchUninstallOperator(selectedOrderList, selectedItem).execute();
    }

    @Override
    public void batchRunApp(List<OrderInfoRespone> selectedOrderList, AppInfo selectedItem) {
        new BatchRunAppOperator(selectedOrderList, selectedItem).execute();
    }

    @Override
    public void batchStopApp(List<OrderInfoRespone> selectedOrderList, AppInfo selectedItem) {
        new BatchStopAppOperator(selectedOrderList, selectedItem).execute();
    }

    @Override
    public void batchClearBackground(List<OrderInfoRespone> selectedOrderList) {
        new BatchClearBackgroundOperator(selectedOrderList).execute();
    }

    @Override
    public void batchExecuteBack(List<OrderInfoRespone> selectedOrderList) {
        new BatchBackOperator(selectedOrderList).execute();
    }

    @Override
    public void batchExecuteHome(List<OrderInfoRespone> selectedOrderList) {
        new BatchHomeOperator(selectedOrderList).execute();
    }

    @Override
    public void batchExecuteMenu(List<OrderInfoRespone> selectedOrderList) {
        // The menu action is carried out by the switch-app operator.
        new BatchSwitchAppOperator(selectedOrderList).execute();
    }
}
