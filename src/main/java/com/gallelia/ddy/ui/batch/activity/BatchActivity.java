/*
 * Hosts the batch screen: a grid of order items where the user selects devices and runs group-wide
 * operations on them through a presenter. Startup loads the saved sort state, builds the views,
 * then creates the presenter and starts it; the presenter reports back through the view methods
 * (initGroupInfo, updateOrderList and so on). Selection lives in the BatchOrderSelector singleton
 * and is read back from the adapter data whenever the panel needs it. EventBus events drive
 * install/app operations, reloads after success and verification outcomes. Interval refresh and
 * screenshot loading are paused whenever the activity pauses or the list scrolls, and resumed when
 * it settles.
 */
package com.gallelia.ddy.ui.batch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.authtransfer.AuthTransferEntry;
import com.gallelia.ddy.ui.batch.adapter.BatchOrderAdapter;
import com.gallelia.ddy.ui.batch.adapter.GridDividerItemDecoration;
import com.gallelia.ddy.ui.batch.bean.BatchOperatorBean;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.contract.BatchContract;
import com.gallelia.ddy.ui.batch.event.BatchApplicationEvent;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.gallelia.ddy.ui.batch.event.BatchInstallEvent;
import com.gallelia.ddy.ui.batch.network.NetChangeObserver;
import com.gallelia.ddy.ui.batch.network.NetStateReceiver;
import com.gallelia.ddy.ui.batch.network.NetUtils;
import com.gallelia.ddy.ui.batch.presenter.BatchPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.batch.widget.BatchGroupLayout;
import com.gallelia.ddy.ui.batch.widget.BatchGroupPopupWindow;
import com.gallelia.ddy.ui.batch.widget.BatchPanelLayout;
import com.gallelia.ddy.ui.batch.widget.BatchSortDialog;
import com.gallelia.ddy.ui.batch.widget.CommonBottomDialog;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.batch.widget.ShowedBatchTipDialog;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.view.OrderCommonFilterDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.root.permission.PermissionCallback;
import com.root.permission.PermissionsUtil;
import com.root.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatchActivity extends LocalActivity implements BatchContract.IView, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Assigned in initData through setPresenter, so every lifecycle and listener callback assumes
     * onCreate has already run initData.
     */
    private BatchContract.IPresenter presenter;
    /**
     * Starts from OrderManager's GroupId, is replaced by each updateOrderList result, and lets the
     * group popup skip a reload when the user taps the group already shown.
     */
    private long currentGroupId;
    private RecyclerView rvItem;
    private BatchOrderAdapter batchOrderAdapter;
    private BatchPanelLayout batchPanelLayout;
    private BatchGroupLayout batchGroupLayout;
    private BatchGroupPopupWindow batchGroupPopupWindow;
    private GridLayoutManager gridLayoutManager;
    private View viewMasking;
    /**
     * Set by each updateOrderList call; while true every panel function except refresh is blocked
     * and replaced by a verification tip using VerifyAgainUrl.
     */
    private boolean IsRiskProtection;
    private String VerifyAgainUrl;
    /**
     * Full, unfiltered order list from the last updateOrderList; sortOrders always rebuilds the
     * adapter from this list rather than from adapter data.
     */
    private List<OrderInfoRespone> orderResponeInfos;
    /**
     * sortType and isUp mirror the saved FilterState and are handed to the sort dialog as its
     * current choice.
     */
    private int sortType = 0;
    private boolean isUp ;


    /**
     * Returns without launching anything when OrderManager's isOrderVerify reports true for this
     * context.
     */
    public static void start(Context context) {
        if (OrderManager.getInstance().isOrderVerify(context)) {
            return;
        }
        context.startActivity(new Intent(context, BatchActivity.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Interval refresh follows the activity lifecycle here and the scroll state in
        // onScrollListener, so both places start and stop the same presenter timer.
        presenter.resumeIntervalRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pauseIntervalRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch);
        //读取保存的排序条件
        FilterState state = FilterState.load();
        sortType=state.sortType;
        isUp=state.sortUp;
        initView();
        initData();
        // EventBus and network registration come after initData so the presenter already exists
        // when the first event or network change arrives.
        EventBus.getDefault().register(this);
        NetStateReceiver.registerObserver(netChangeObserver);
        NetStateReceiver.registerNetworkStateReceiver(this);
        // The tip dialog shows on every launch until the "SHOWED_BATCH_TIP" preference reads true;
        // this class never writes that flag.
        if (!SPUtils.getInstance().getBoolean("SHOWED_BATCH_TIP", false)) {
            ShowedBatchTipDialog dialog = new ShowedBatchTipDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: observers and subscriptions go first, then the shared
        // selection is cleared so the next batch screen starts empty, and the presenter and
        // adapter are released before the framework destroy.
        NetStateReceiver.removeRegisterObserver(netChangeObserver);
        NetStateReceiver.unRegisterNetworkStateReceiver(this);
        EventBus.getDefault().unregister(this);
        BatchOrderSelector.getInstance().clear();
        presenter.destory();
        rvItem.removeOnScrollListener(onScrollListener);
        batchOrderAdapter.destroy();
        super.onDestroy();
    }

    /**
     * 监听网络状态
     */
    private final NetChangeObserver netChangeObserver = new NetChangeObserver() {
        @Override
        public void onNetDisConnect() {
            // Losing the network drops any loading dialog, so a request that will not answer does
            // not leave the screen blocked.
            CommSmallLoadingDialog.dismissDialog();
        }

        @Override
        public void onNetConnected(NetUtils.NetType type) {

        }
    };

    private void initData() {
        // The presenter must be set before start() below, and the loading dialog is shown first so
        // it covers the initial request.
        setPresenter(new BatchPresenter(this));
        currentGroupId = OrderManager.getInstance().GroupId;
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        presenter.start();
    }

    private void initView() {
        batchGroupPopupWindow = new BatchGroupPopupWindow(this);
        rvItem = findViewById(R.id.recycler_item);
        batchPanelLayout = findViewById(R.id.batch_panel_layout);
        batchGroupLayout = findViewById(R.id.batch_group_layout);
        viewMasking = findViewById(R.id.view_masking);
        // The grid starts at three columns; the adapter is told the same span count so its item
        // sizing matches the layout.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvItem.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) rvItem.getItemAnimator()).setSupportsChangeAnimations(false);
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(ConvertUtils.dp2px(2));
        rvItem.addItemDecoration(decoration);
        batchOrderAdapter = new BatchOrderAdapter(onItemCheckedChangeListener);
        batchOrderAdapter.setSpanCount(gridLayoutManager.getSpanCount());
        batchOrderAdapter.setOnItemLongClickListener(this);
        rvItem.setAdapter(batchOrderAdapter);
        rvItem.addOnScrollListener(onScrollListener);
        // Tapping the mask outside the bottom panel closes the panel.
        viewMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchPanelLayout.closeBottom();
            }
        });
        batchPanelLayout.setOnPickClickListener(new BatchPanelLayout.OnPickClickedListener() {
            @Override
            public void onPickAllClicked() {
                // After changing the selection in the adapter, all screenshots are resumed and the
                // selection is read back from adapter data, so the count and the panel list match
                // what is checked.
                batchOrderAdapter.pickAll();
                notifyRefresh();
                List<OrderInfoRespone> selectedList = getSelectedList(false);
                updateSelectedText(selectedList.size());
                batchPanelLayout.setSelectedList(selectedList);
            }

            @Override
            public void onReversePickClicked() {
                batchOrderAdapter.reversePick();
                notifyRefresh();
                List<OrderInfoRespone> selectedList = getSelectedList(false);
                updateSelectedText(selectedList.size());
                batchPanelLayout.setSelectedList(selectedList);
            }

            @Override
            public void onFilterClicked() {
                UmengStatisticalManager.onEvent(BatchActivity.this, "10072");
                OrderCommonFilterDialog.showDialog(BatchActivity.this, new OrderCommonFilterDialog.OnOrderFilterListener() {
                    @Override
                    public void onOrderFilter() {
                        // A filter change rebuilds the grid through sortOrders; a reset only
                        // reports its event and does not rebuild here.
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10074");
                        sortOrders();
                    }

                    @Override
                    public void onReset() {
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10073");
                    }
                });

            }
        });
        batchPanelLayout.setOnCountSelectedListener(new BatchPanelLayout.OnCountSelectedListener() {
            @Override
            public void onCountSelected(int count) {
                // Maps the panel's count constants to 1 to 4 columns; an unknown value leaves the
                // span unchanged but still updates the adapter and re-sorts.
                switch (count) {
                    case BatchPanelLayout.SELECTED_COUNT_1:
                        gridLayoutManager.setSpanCount(1);
                        break;
                    case BatchPanelLayout.SELECTED_COUNT_2:
                        gridLayoutManager.setSpanCount(2);
                        break;
                    case BatchPanelLayout.SELECTED_COUNT_3:
                        gridLayoutManager.setSpanCount(3);
                        break;
                    case BatchPanelLayout.SELECTED_COUNT_4:
                        gridLayoutManager.setSpanCount(4);
                        break;
                    default:
                        break;
                }
                batchOrderAdapter.setSpanCount(gridLayoutManager.getSpanCount());
                // Rebuilding is skipped before any order data has arrived, since sortOrders would
                // have nothing to show.
                if (!CollectionUtils.isEmpty(orderResponeInfos)) {
                    sortOrders();
                }
            }
        });
        batchPanelLayout.setOnCommonClickListener(new BatchPanelLayout.OnFunctionClickedListener() {
            @Override
            public void onFunctionClickedListener(int function) {
                // Refresh is checked before the risk-protection gate, so it stays available even
                // when every other function is blocked.
                if (function == BatchOperatorBean.BATCH_CODE_REFRESH) {
                    UmengStatisticalManager.onEvent(BatchActivity.this, "10057");
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(getString(R.string.no_net));
                        return;
                    }
                    batchRefresh();
                    return;
                }
                if (IsRiskProtection) {
                    VerifyTipDialog.showDialog(BatchActivity.this, DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value(), VerifyAgainUrl, null);
                    return;
                }
                // Frequency and sort settings need no selected devices, so they return before the
                // selection check below.
                if (function == BatchOperatorBean.BATCH_CODE_REFRESH_FREQUENCY) {
                    UmengStatisticalManager.onEvent(BatchActivity.this, "10070");
                    final RefreshSetterDialog dialog = new RefreshSetterDialog(BatchActivity.this);
                    dialog.setUpdateClickedCallback(new RefreshSetterDialog.UpdateClickedCallback() {
                        @Override
                        public void onUpdateCallback(Dialog dlg, int frequency) {
                            presenter.updateIntervalFrequency(frequency);
                            // The new frequency goes to the presenter and is also broadcast, so
                            // other screens holding a refresh interval can follow it.
                            EventBus.getDefault().post(new MyEvent.refreshFrequencyChanged());
                            if (dlg != null && dlg.isShowing()) {
                                dlg.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    return;
                } else if (function == BatchOperatorBean.BATCH_CODE_REFRESH_SORT) {
                    UmengStatisticalManager.onEvent(BatchActivity.this, "10072");
                    BatchSortDialog.showDialog(BatchActivity.this, sortType, isUp, new BatchSortDialog.ResultCallBack() {
                        @Override
                        public void onSelected(int mSortType, boolean up) {
                            // The choice is kept in memory for the next dialog and written to
                            // FilterState so it survives restarts, then the grid is rebuilt.
                            sortType=mSortType;
                            isUp=up;
                            //保存设置的排序
                            FilterState state = FilterState.load();
                            state.sortType = mSortType;
                            state.sortUp = up;
                            state.save();
                            //排序
                            sortOrders();
                        }

                    });
                    return;
                }
                // Only copy-info reads the selection with takeUnclone false; every other function
                // passes true.
                List<OrderInfoRespone> selectedList = getSelectedList(function != BatchOperatorBean.BATCH_CODE_COPY_INFO);
                //未选择订单
                if (CollectionUtils.isEmpty(selectedList)) {
                    ToastUtils.showShort(R.string.tip_first_select_device);
                    return;
                }
                switch (function) {
                    // Reboot and reset open a confirmation dialog first; the network check is done
                    // when the user confirms, not here.
                    case BatchOperatorBean.BATCH_CODE_REBOOT:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10055");
                        //重启
                        batchReboot(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_RESET:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10056");
                        //恢复出厂设置
                        batchReset(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_COPY_INFO:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10058");
                        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                        presenter.copyInfo(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_INSTALL:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10059");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        // Install, uninstall, run and stop only open the panel's operation view
                        // here; the presenter calls for them happen in the BatchInstallEvent and
                        // BatchApplicationEvent handlers, which read the selection again.
                        batchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_INSTALL);
                        break;
                    case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10060");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        batchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_UNINSTALL);
                        break;
                    case BatchOperatorBean.BATCH_CODE_RUN_APP:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10061");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        batchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_RUN_APP);
                        break;
                    case BatchOperatorBean.BATCH_CODE_STOP_APP:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10062");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        batchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_STOP_APP);
                        break;
                    case BatchOperatorBean.BATCH_CODE_CLEAR_BACKGROUND:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10063");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                        presenter.batchClearBackground(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_BACK:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10064");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                        presenter.batchExecuteBack(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_BACK_HOME:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10065");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                        presenter.batchExecuteHome(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_MENU:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10066");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                        presenter.batchExecuteMenu(selectedList);
                        break;
                    case BatchOperatorBean.BATCH_CODE_AUTH_TRANSFER:
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showLong(getString(R.string.no_net));
                            return;
                        }
                        // The selection is copied into a new list before it is handed to the
                        // transfer flow.
                        AuthTransferEntry.show(BatchActivity.this, new ArrayList<>(selectedList), true,new AuthTransferEntry.Callback(){
                            @Override
                            public void onSuccess() {
                                // After a successful transfer, the panel closes, the selection and
                                // count are cleared, and the current group is reloaded behind a
                                // loading dialog.
                                batchPanelLayout.closeBottom();
                                BatchOrderSelector.getInstance().clearSelected();
                                updateSelectedText(0);
                                batchPanelLayout.setSelectedList(new ArrayList<OrderInfoRespone>());
                                CommSmallLoadingDialog.showDialog(BatchActivity.this,getString(R.string.request_ing));
                                presenter.requestOrderInfo(BatchOrderSelector.getInstance().getGroupInfo(),true);
                            }
                        });
                        break;
                    case BatchOperatorBean.BATCH_CODE_SETTING_COMMON:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10071");
                        // The "quick_access_common" preference is an ordered list of OrderId
                        // strings; sorting the selection by OrderId first means the ids are
                        // appended in ascending order.
                        ArrayList<String> array = SharepreferenceUtils.getArray("quick_access_common");
                        Collections.sort(selectedList, new Comparator<OrderInfoRespone>() {
                            @Override
                            public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            }
                        });
                        // Removing before adding moves an existing id to the end without
                        // duplicating it; e.g. stored ["7","3"] with selected ids 5 and 3 gives
                        // ["7","3","5"].
                        for (OrderInfoRespone selectedOrderInfoRespon : selectedList) {
                            array.remove(String.valueOf(selectedOrderInfoRespon.OrderId));
                            array.add(String.valueOf(selectedOrderInfoRespon.OrderId));
                        }
                        SharepreferenceUtils.saveArray("quick_access_common", array);
                        sortOrders();
                        //检测订单更新
                        OrderManager.getInstance().getGroupOrderListRequest();
                        ToastUtils.showLong("设置成功");
                        break;
                    case BatchOperatorBean.BATCH_CODE_RARELY_USED:
                        UmengStatisticalManager.onEvent(BatchActivity.this, "10090");
                        ArrayList<String> quick_access_common = SharepreferenceUtils.getArray("quick_access_common");
                        // Removing an id that is not stored leaves the list unchanged, so unmarked
                        // devices in the selection do nothing.
                        for (OrderInfoRespone selectedOrderInfoRespon : selectedList) {
                            quick_access_common.remove(String.valueOf(selectedOrderInfoRespon.OrderId));
                        }
                        SharepreferenceUtils.saveArray("quick_access_common", quick_access_common);
                        sortOrders();
                        OrderManager.getInstance().getGroupOrderListRequest();
                        ToastUtils.showLong("取消成功");
                        break;
                    default:
                        break;
                }
            }
        });
        batchGroupLayout.setOnItemClickListener(new BatchGroupLayout.OnItemClickListener() {
            @Override
            public void onHideClicked() {
                finish();
            }

            @Override
            public void onGroupClicked() {
                // Closes the bottom panel before the group popup opens.
                batchPanelLayout.closeBottom();
                // 计算组名最大宽度
                int maxWidth = 0;
                // Measures every group name at 14sp to find the widest one, which stands in for
                // the popup width.
                Paint paint = new Paint();
                paint.setTextSize(ConvertUtils.sp2px(14));
                for (GroupInfo groupInfo : BatchOrderSelector.getInstance().getGroupInfos()) {
                    float textWidth = paint.measureText(groupInfo.GroupName);
                    if (maxWidth < textWidth) {
                        maxWidth = (int) textWidth;
                    }
                }
                //弹出分组
                int offsetX = batchGroupLayout.getRight() + ConvertUtils.dp2px(8);
                int offsetY = batchGroupLayout.getBottom();
                //算分组弹窗最大长度是否超出了屏幕
                if (maxWidth + offsetX > ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(8)) {
                    offsetX = batchGroupLayout.getRight() - ConvertUtils.dp2px(20);
                    offsetY = batchGroupLayout.getBottom() + batchGroupLayout.getMeasuredHeight();
                }
                // offsetX and offsetY place the popup's top-left corner in window coordinates.
                batchGroupPopupWindow.showAtLocation(batchGroupLayout, Gravity.NO_GRAVITY, offsetX, offsetY);
            }
        });
        batchGroupPopupWindow.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //切换分组
                if (batchGroupPopupWindow.isShowing()) {
                    batchGroupPopupWindow.dismiss();
                }
                GroupInfo groupInfo = ((BatchGroupPopupWindow.BatchGroupAdapter) adapter).getItem(position);
                if (groupInfo == null) {
                    return;
                }
                //点自己的分组直接返回
                if (currentGroupId != groupInfo.GroupID) {
                    CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                    presenter.requestOrderInfo(groupInfo, true);
                }

            }
        });
        batchPanelLayout.setMaskingView(viewMasking);
    }

    /**
     * Shared by the refresh button, the kick-out and verification events, and order-lock failures;
     * each call shows the loading dialog before asking the presenter to refresh.
     */
    private void batchRefresh() {
        CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
        presenter.refresh();

    }

    /**
     * Asks for confirmation with the selected count in the message; confirming while offline shows
     * a toast and leaves the dialog open, since the return comes before dismiss.
     */
    private void batchReset(final List<OrderInfoRespone> selectedList) {
        final CommonBottomDialog dialog = new CommonBottomDialog(this, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dlg, View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                presenter.batchReset(selectedList);
                dlg.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dlg, View message) {
                dlg.dismiss();
            }
        });
        dialog.setTitle(getString(R.string.batch_manage_btn_pop_title));
        CharSequence message = new SpanUtils()
                .append("是否对选中的")
                .append(String.format("%d台设备", selectedList.size()))
                .setForegroundColor(getApplication().getColor(R.color.theme_primary))
                .append("执行批量恢复出厂设置").create();
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Same confirmation flow as batchReset, but confirming calls the presenter's batchReboot.
     */
    private void batchReboot(final List<OrderInfoRespone> selectedList) {
        final CommonBottomDialog dialog = new CommonBottomDialog(this, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dlg, View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(BatchActivity.this, getString(R.string.request_ing));
                presenter.batchReboot(selectedList);
                dlg.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dlg, View message) {
                dlg.dismiss();
            }
        });
        dialog.setTitle(getString(R.string.batch_manage_btn_pop_title));
        CharSequence message = new SpanUtils()
                .append("是否对选中的")
                .append(String.format("%d台设备", selectedList.size()))
                .setForegroundColor(getApplication().getColor(R.color.theme_primary))
                .append("执行批量重启").create();
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void setPresenter(BatchContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<OrderInfoRespone> getSelectedList(boolean takeUnclone) {
        // Reads the selection from the adapter's current, filtered data, so devices hidden by the
        // filter are not included.
        return BatchOrderSelector.getInstance().getSelectedListFromWrap(batchOrderAdapter.getData(), takeUnclone);
    }

    @Override
    public void updateSelectedText(int size) {
        batchPanelLayout.setSelectedText(size);
    }

    @Override
    public void initGroupInfo(List<GroupInfo> groupInfos) {
        // Adds a synthetic "all" group with GroupID -1 at the front of the caller's list; it is
        // the default choice unless a group matches currentGroupId.
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.GroupID = -1;
        groupInfo.GroupName = getString(R.string.index_head_all);
        groupInfos.add(0, groupInfo);
        GroupInfo item = groupInfo;
        for (GroupInfo info : groupInfos) {
            if (info.GroupID == currentGroupId) {
                item = info;
                break;
            }
        }
        // The selector keeps the full list and the chosen group, the popup gets the same list, and
        // the chosen group's orders are then requested behind a loading dialog.
        BatchOrderSelector.getInstance().initGroupInfos(groupInfos);
        BatchOrderSelector.getInstance().setGroupInfo(item);
        batchGroupLayout.setGroupName(item.GroupName);
        batchGroupPopupWindow.setBatchGroup(groupInfos);
        CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
        presenter.requestOrderInfo(item, true);
    }

    @Override
    public void requestGroupInfoFailed() {
        ToastUtils.showShort(R.string.request_group_info_error);
    }

    @Override
    public void updateOrderList(GroupInfo group, ArrayList<OrderInfoRespone> orderResponeInfos, boolean IsRiskProtection, String VerifyAgainUrl) {
        // The risk flag and URL are stored before sortOrders, because sortOrders passes
        // IsRiskProtection to the adapter.
        this.IsRiskProtection = IsRiskProtection;
        this.VerifyAgainUrl = VerifyAgainUrl;
        currentGroupId = group.GroupID;
        BatchOrderSelector.getInstance().setGroupInfo(group);
        this.orderResponeInfos = orderResponeInfos;
        batchGroupLayout.setGroupName(group.GroupName);
        sortOrders();
        // Unlike getSelectedList, the selection here is computed from the full unfiltered list, so
        // the panel may count devices the filter hides.
        List<OrderInfoRespone> selectedList = BatchOrderSelector.getInstance().getSelectedList(this.orderResponeInfos);
        batchPanelLayout.setSelectedList(selectedList);
        updateSelectedText(selectedList.size());
    }

    /**
     * Resumes screenshot loading for every item, from position 0 up to the adapter's item count.
     */
    public void notifyRefresh() {
        //刷新所有截图
        batchOrderAdapter.resumeScreenshot(0, batchOrderAdapter.getItemCount());
    }


    public void notifyRefreshRange() {
        GridLayoutManager layoutManager = (GridLayoutManager) rvItem.getLayoutManager();
        // NO_POSITION means nothing is laid out, such as with an empty list, so no refresh is
        // started.
        int firstposition = layoutManager.findFirstVisibleItemPosition();
        if (firstposition == RecyclerView.NO_POSITION) {
            return;
        }
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int count = 0;
        // The empty loop leaves count equal to lastPosition - firstposition + 1; e.g. visible
        // items 4 to 9 give count 6.
        for (int i = firstposition; i <= lastPosition; i++, count++) ;
        //刷新可视区域的截图
        batchOrderAdapter.resumeScreenshotRange(firstposition, count);
    }


    //列表滚动监听
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once scrolling stops, interval refresh, visible screenshots and Glide image loading
            // resume; any drag or fling pauses all three, so scrolling does not compete with image
            // and screenshot work.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                presenter.resumeIntervalRefresh();
                notifyRefreshRange();
                Glide.with(BatchActivity.this).resumeRequests();
            } else {
                presenter.pauseIntervalRefresh();
                batchOrderAdapter.pauseScreenshot();
                Glide.with(BatchActivity.this).pauseRequests();
            }
        }
    };

    /**
     * Runs whenever an item's check state changes, and keeps the panel's selection list and count
     * in step with the adapter.
     */
    private final BatchOrderAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener = new BatchOrderAdapter.OnItemCheckedChangeListener() {
        @Override
        public void onItemCheckedChange() {
            List<OrderInfoRespone> selectedList = getSelectedList(false);
            batchPanelLayout.setSelectedList(selectedList);
            updateSelectedText(selectedList.size());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchInstallEvent event) {
        // Runs after the panel picks an install package; the selection is read again at this
        // point, so a change made meanwhile is used and an empty one only shows a toast.
        List<OrderInfoRespone> selectedList = getSelectedList(true);
        if (CollectionUtils.isEmpty(selectedList)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            presenter.batchInstall(selectedList, event.getUploadApkInfo());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchApplicationEvent event) {
        List<OrderInfoRespone> selectedList = getSelectedList(true);
        if (CollectionUtils.isEmpty(selectedList)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(this, getString(R.string.request_ing));
            // The loading dialog is shown before the switch, so an unmatched batch code leaves it
            // showing with no presenter call.
            switch (event.getBatchCode()) {
                case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                    presenter.batchUninstall(selectedList, event.getAppInfo());
                    break;
                case BatchOperatorBean.BATCH_CODE_RUN_APP:
                    presenter.batchRunApp(selectedList, event.getAppInfo());
                    break;
                case BatchOperatorBean.BATCH_CODE_STOP_APP:
                    presenter.batchStopApp(selectedList, event.getAppInfo());
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchExecutedSuccessEvent event) {
        // A successful batch operation closes the panel and reloads the current group, with no
        // loading dialog shown here.
        batchPanelLayout.closeBottom();
        presenter.requestOrderInfo(BatchOrderSelector.getInstance().getGroupInfo(), true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.VideoKickOut event) {
        batchRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.VerifySuccess event) {
        batchRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.VerifyFailed event) {
        // While a verification tip is already showing, further failures are ignored so the tips do
        // not stack.
        if (VerifyTipDialog.isDlgShowing()) {
            return;
        }
        // The data is refreshed only when OrderManager's isGoVerify returns true for the failure
        // code and retry URL.
        boolean isGoVerify = OrderManager.getInstance().isGoVerify(this, event.code, event.safeVerifyResponse.VerifyAgainUrl);
        if (isGoVerify) {
            Log.i("BatchActivity", "VerifyFailed");
            batchRefresh();
        }
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies to every activity launched from here: the transition animation is turned off.
        overridePendingTransition(0, 0);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press on a device whose MaintainInfo reports status 1, or whose DeviceCloneStatus
        // is non-zero, is consumed without opening anything.
        OrderInfoRespone order = batchOrderAdapter.getItem(position).getWrapItem();
        if (order != null && order.MaintainInfo != null && order.MaintainInfo.getMaintainStatus() == 1)
            return true;
        if (order != null && order.DeviceCloneStatus != 0)
            return true;
        //获取权限
        List<PermissionBean> permissionList = new ArrayList<>();
        PermissionBean permissionBeanTwo = new PermissionBean();
        // Storage write access is requested only when not yet granted, and startVideo runs only
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionBeanTwo.PermissionName = "android.permission.WRITE_EXTERNAL_STORAGE";
            permissionBeanTwo.Remarks = getString(R.string.authority_use_external_storage);
            permissionList.add(permissionBeanTwo);
        }
        // When no permission is missing, the video starts at once; a plain denial does nothing,
        // and a permanent denial shows a toast.
        if (permissionList.size() == 0) {
            startVideo(position);
        } else {
            PermissionsUtil.requestPermissions(this, new PermissionCallback() {
                @Override
                public void requestPermissionsSuccess() {
                    startVideo(position);
                }

                @Override
                public void denyPermission(String[] permissions) {
                    //拒绝权限
                }

                @Override
                public void denyNotRemindPermission(String[] permissions) {
                    ToastUtils.showLong(getString(R.string.pop_install_notice));
                }
            }, permissionList);
        }
        // Every path returns true, so the long press never falls through to a normal click.
        return true;
    }

    private void startVideo(int position) {
        // The item is looked up by position again when called, which may happen after the
        // permission request returns.
        OrderInfoWrapper<OrderInfoRespone> itemwrapper = batchOrderAdapter.getItem(position);
        if (itemwrapper.getWrapItem() != null) {
            OrderManager.getInstance().starOrderAskLock(itemwrapper.getWrapItem(), position, BatchActivity.this, null, new DdyOrderContract.Callback() {
                @Override
                public void onFail(DdyOrderErrorConstants callbackCode, String errorMsg) {
                    //订单锁定请求失败，刷新数据
                    batchRefresh();
                    OrderManager.getInstance().isGoVerify(BatchActivity.this, callbackCode.value(), errorMsg);
                }

                @Override
                public void onSuccess(Object obj) {
                }
            });
        }
    }

    /**
     * Runs after new data, filter or sort changes, column changes and quick-access edits, always
     * rebuilding the adapter from the full list through FilterModel and passing the current risk
     * flag.
     */
    private void sortOrders() {
        List<OrderInfoRespone> sortList = FilterModel.applyFilter(orderResponeInfos);
        batchOrderAdapter.setNewData(IsRiskProtection, OrderInfoWrapper.warpList(sortList));
    }

}
