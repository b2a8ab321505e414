/*
 * Presenter for batch management of the orders in one group. It loads the group's order list and
 * runs batch start, close, delete and move-to-group requests through
 * DeviceBatchManageActivityModel. It also filters and joins selected orders for those requests.
 * Each batch action checks the network and shows a loading dialog; its listener dismisses the
 * dialog and, on code 1, sets mIsLoad and calls load() to fetch the list again. mIsLoad gates
 * load(): it starts true, is cleared by every successful list reply, and is set again by
 * successful batch actions or setIsLoad. refreshLoad ignores it. Both load paths send a logged-out
 * user to LoginActivity.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import android.text.TextUtils;

import com.base.widget.help.LoadViewResultHelper;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.DeviceBatchManageActivityConstract;
import com.gallelia.ddy.ui.ysj.model.DeviceBatchManageActivityModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备批量管理器Presenter
 */

public class DeviceBatchManageActivityPresenter implements DeviceBatchManageActivityConstract.IPresenter {
    private DeviceBatchManageActivityConstract.IView mIView;
    private DeviceBatchManageActivityModel mModel;
    /**
     * Set in the constructor and overwritten by getGroupOrderListData, so load and refreshLoad
     * always refetch the group most recently requested.
     */
    private long mGroupId;

    /**
     * Null until the first list reply that has data. A later reply with null data leaves the
     * previous list in place.
     */
    public List<OrderInfoRespone> mOrderInfos = null;//订单列表（可以通过比较订单状态 取出操作订单和非操作订单）

    /**
     * Starts true so the first load() fetches the list. The list listener clears it, and batch
     * successes set it again.
     */
    private boolean mIsLoad = true;

    public DeviceBatchManageActivityPresenter(DeviceBatchManageActivityConstract.IView iView, long groupId) {
        this.mIView = iView;
        this.mGroupId = groupId;
        mModel = new DeviceBatchManageActivityModel();
    }

    @Override
    public void start() {
    }

    @Override
    public void destory() {
        mModel.destory();
    }


    @Override
    public void getGroupOrderListData(long groupId) {
        this.mGroupId = groupId;
        mModel.loadToSer_GetGroupOrderList(mDataListener_getGroupOrderList, groupId);
    }

    @Override
    public void batchStartOrders(String orderIds) {
        // Returns before the loading dialog is shown, so being offline never leaves a dialog open.
        // The same check guards the other batch actions.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(mIView.getContext().getString(R.string.no_net));
            return;
        }
        // This dialog is dismissed by mDataListener_batchStartOrder on both its success and error
        // paths.
        CommSmallLoadingDialog.showDialog(mIView.getContext(), mIView.getContext().getString(R.string.request_ing));
        mModel.loadToSer_BatchStartOrders(mDataListener_batchStartOrder, orderIds);
    }

    @Override
    public void batchCloseOrders(String orderIds) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(mIView.getContext().getString(R.string.no_net));
            return;
        }
        CommSmallLoadingDialog.showDialog(mIView.getContext(), mIView.getContext().getString(R.string.request_ing));
        mModel.loadToSer_BatchCloseOrders(mDataListener_batchCloseOrder, orderIds);
    }

    @Override
    public void batchDelectOrders(String orderIds) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(mIView.getContext().getString(R.string.no_net));
            return;
        }
        CommSmallLoadingDialog.showDialog(mIView.getContext(), mIView.getContext().getString(R.string.request_ing));
        mModel.loadToSer_BatchDelectOrders(mDataListener_batchDelectOrder, orderIds);

    }

    @Override
    public void mobilePacketOrders(String orderIds, long groupId) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(mIView.getContext().getString(R.string.no_net));
            return;
        }
        CommSmallLoadingDialog.showDialog(mIView.getContext(), mIView.getContext().getString(R.string.request_ing));
        mModel.loadToSer_MobilePacketOrders(mDataListener_mobilePacketOrder, orderIds, groupId);
    }

    /**
     * 过滤订单信息列表：取出订单状态为 2 的订单
     *
     * @param orderInfos
     * @return
     */
    @Override
    public List<OrderInfoRespone> getOperationOrderInfos(List<OrderInfoRespone> orderInfos) {
        // Keeps only orders with OrderStatus 2, in their original order. Example: statuses [2, 4,
        // 2] give two orders here and one from getNotOperationOrderInfos. A status such as 3
        // appears in neither list. A null list throws.
        List<OrderInfoRespone> orderInfoResponeList = new ArrayList<>();
        for (int i = 0; i < orderInfos.size(); i++) {
            if (orderInfos.get(i).OrderStatus == 2) {
                orderInfoResponeList.add(orderInfos.get(i));
            }
        }
        return orderInfoResponeList;
    }

    /**
     * 过滤订单信息列表：取出订单状态为 4 的订单
     *
     * @param orderInfos
     * @return
     */
    @Override
    public List<OrderInfoRespone> getNotOperationOrderInfos(List<OrderInfoRespone> orderInfos) {
        List<OrderInfoRespone> orderInfoResponeList = new ArrayList<>();
        for (int i = 0; i < orderInfos.size(); i++) {
            if (orderInfos.get(i).OrderStatus == 4) {
                orderInfoResponeList.add(orderInfos.get(i));
            }
        }
        return orderInfoResponeList;
    }

    @Override
    public void load() {
        if (LoginManager.getInstance().isLogin()) {
            // When mIsLoad is false, the call does nothing; no request is sent and no callback is
            // triggered.
            if (mIsLoad) {
                getGroupOrderListData(mGroupId);
            }
        } else {
            LoginActivity.toLoginActivity(mIView.getContext());
        }
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void refreshLoad() {
        if (LoginManager.getInstance().isLogin()) {
            // Fetches without checking mIsLoad, so a user refresh always reaches the server once
            // logged in.
            getGroupOrderListData(mGroupId);
        } else {
            LoginActivity.toLoginActivity(mIView.getContext());
        }
    }

    @Override
    public String getSelectedAllOrderInfoId_str(List<OrderInfoRespone> selectedOrderInfos) {
        String idStr = "";
        // Appends each id followed by a comma. Example: ids 11 and 22 build "11,22,", and the trim
        // below turns it into "11,22".
        for (int i = 0; i < selectedOrderInfos.size(); i++) {
            idStr += selectedOrderInfos.get(i).OrderId + ",";
        }
        // The check skips the trim for an empty selection, which returns "" instead of failing on
        // substring(0, -1).
        if (!TextUtils.isEmpty(idStr)) {
            idStr = idStr.substring(0, idStr.length() - 1);
        }
        return idStr;
    }

    @Override
    public void setIsLoad(boolean isload) {
        this.mIsLoad = isload;
    }

    private IUIDataListener mDataListener_getGroupOrderList = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<GroupOrderListResponeInfo> result = (BaseResultWrapper<GroupOrderListResponeInfo>) obj;
            CommSmallLoadingDialog.dismissDialog();
            DefaultCusPAARecyclerView list = mIView.getList();
            // Four outcomes: code 1 with data fills the adapter, code 1 without data clears it,
            // another code with a message shows it, and any other case does nothing before the
            // common steps below.
            if (result != null && result.code == 1) {
                if (result.data != null) {
                    mOrderInfos = result.data.OrderList;
                    CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "获取组订单有数据");
                    mIView.setAdapterData(mOrderInfos);
                    // Posts the fresh list on the EventBus default bus so other subscribers
                    // receive the same orders.
                    EventBus.getDefault().post(new MyEvent.HideAppMarket(mOrderInfos));
                } else {
                    CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "获取组订单为空");
                    mIView.setAdapterData(null);
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.showLong(result.msg);
                mIView.failed(result.msg);
            }
            // Cleared for every reply that reaches uiDataSuccess, including failures, so load()
            // stays idle until a batch success or setIsLoad turns it back on.
            mIsLoad = false;
            // Runs on every successful reply using mOrderInfos, which may still hold an earlier
            // list if this reply carried no data.
            LoadViewResultHelper.loadIsEmpty(mOrderInfos, 1, list.getRecyclerViewAdapter(), list.getIILoadViewState(), list);
        }

        @Override
        public void uiDataError(Exception e) {
            // The error path leaves mIsLoad unchanged, so a later load() retries the request.
            CommSmallLoadingDialog.dismissDialog();
            mIView.setAdapterData(null);
            CLog.e(DeviceBatchManageActivityPresenter.class.getSimpleName(), "获取组订单异常");
            // Passes an empty message; the exception is only logged.
            mIView.failed("");
        }
    };

    private IUIDataListener mDataListener_batchStartOrder = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<String> result = (BaseResultWrapper<String>) obj;
            CommSmallLoadingDialog.dismissDialog();
            if (result != null && result.code == 1) {
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量启动订单成功");
                ToastUtils.showLong(mIView.getContext().getString(R.string.operation_success_tip));
                // Setting this flag is needed because the last list reply cleared it; without it,
                // load() would skip the refresh after the batch succeeds.
                mIsLoad = true;
                load();
            } else {
                // A failure with an empty message shows no toast and is only logged.
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量启动订单异常");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.e(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量启动订单异常");
            ToastUtils.showLong("启动失败");
        }
    };

    private IUIDataListener mDataListener_batchCloseOrder = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<String> result = (BaseResultWrapper<String>) obj;
            CommSmallLoadingDialog.dismissDialog();
            if (result != null && result.code == 1) {
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量关闭订单成功");
                ToastUtils.showLong(mIView.getContext().getString(R.string.operation_success_tip));
                mIsLoad = true;
                // Same refresh sequence as after a batch start, so the list shows the closed
                // orders.
                load();
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量关闭订单异常");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.e(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量关闭订单异常");
            ToastUtils.showLong("关闭失败");
        }
    };

    private IUIDataListener mDataListener_batchDelectOrder = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<String> result = (BaseResultWrapper<String>) obj;
            CommSmallLoadingDialog.dismissDialog();
            if (result != null && result.code == 1) {
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量删除订单成功");
                ToastUtils.showLong(mIView.getContext().getString(R.string.operation_success_tip));
                mIsLoad = true;
                // Refetches the list so the deleted orders disappear from the adapter.
                load();
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量删除订单异常");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.e(DeviceBatchManageActivityPresenter.class.getSimpleName(), "批量关闭订单异常");
            ToastUtils.showLong("删除失败");
        }
    };

    private IUIDataListener mDataListener_mobilePacketOrder = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object obj) {
            BaseResultWrapper<String> result = (BaseResultWrapper<String>) obj;
            CommSmallLoadingDialog.dismissDialog();
            if (result != null && result.code == 1) {
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "移动订单分组成功");
                ToastUtils.showLong(mIView.getContext().getString(R.string.operation_success_tip));
                mIsLoad = true;
                load();
                // Posted after the refetch so subscribers elsewhere can refresh group data, since
                // the move changes the membership of more than one group.
                EventBus.getDefault().post(new MyEvent.RefreshGroupDataEvent());
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                CLog.d(DeviceBatchManageActivityPresenter.class.getSimpleName(), "移动订单分组异常");
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CommSmallLoadingDialog.dismissDialog();
            CLog.e(DeviceBatchManageActivityPresenter.class.getSimpleName(), "移动订单分组异常");
            // Fixed toast text; the exception itself is only written to the log.
            ToastUtils.showLong("订单分组失败");
        }
    };
}
