/*
 * Shows a bottom-sheet dialog that runs batch commands on a subset of device orders.
 * showWithOrders stores the full order list and the current selection, then forces the sheet fully
 * open. Panel callbacks send select-all and invert through the BatchOrderSelector singleton, and
 * send function codes to handleFunctionClicked. That method checks network, the risk-protection
 * flag and the selection before calling the presenter or opening a confirmation or interval
 * dialog. The dialog registers with the default EventBus once in init and unregisters in dismiss,
 * so it gets install, app-operation and success events only until it is dismissed.
 */
package com.gallelia.ddy.ui.sync.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.NetworkUtils;
import com.zalrezo.ddy.base.util.SpanUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddyun.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gallelia.ddy.ui.batch.bean.BatchOperatorBean;
import com.gallelia.ddy.ui.batch.contract.BatchContract;
import com.gallelia.ddy.ui.batch.event.BatchApplicationEvent;
import com.gallelia.ddy.ui.batch.event.BatchExecutedSuccessEvent;
import com.gallelia.ddy.ui.batch.event.BatchInstallEvent;
import com.gallelia.ddy.ui.batch.presenter.BatchPresenter;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.batch.widget.BatchPanelLayout;
import com.gallelia.ddy.ui.batch.widget.CommonBottomDialog;
import com.gallelia.ddy.ui.batch.widget.RefreshSetterDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.VerifyTipDialog;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatchCommandDialog extends BottomSheetDialog implements BatchContract.IView {

    private static final String TAG = "BatchCommandDialog";

    /**
     * Full order list that every selection is computed against; it stays null until
     * showWithOrders, and until then getSelectedList returns an empty list and the pick callbacks
     * do nothing.
     */
    private List<OrderInfoRespone> mOrderList;
    private BatchPanelLayout mBatchPanelLayout;
    private View mMaskingView;
    /**
     * Created in init with this dialog as its view; setPresenter can replace it later.
     */
    private BatchContract.IPresenter mPresenter;
    private OnSelectedChangeListener mOnSelectedChangeListener;
    private OnCardRefreshListener mOnCardRefreshListener;
    /**
     * Set only by updateOrderList; while true, every function code except refresh shows the
     * verification tip instead of running.
     */
    private boolean mIsRiskProtection = false;
    /**
     * Verification URL passed to VerifyTipDialog while risk protection is on; it also comes from
     * updateOrderList.
     */
    private String mVerifyAgainUrl;

    public BatchCommandDialog(Context context) {
        super(context);
        init(context);
    }

    public BatchCommandDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Called by both constructors. The presenter is created before the panel callbacks that use
     * it, and the EventBus registration here is undone only in dismiss.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_batch_command);

        mMaskingView = findViewById(R.id.batch_cmd_masking);
        //上面的遮罩层完全由下面面板控制,外部看不到隐藏消失绘制过程
        mBatchPanelLayout = findViewById(R.id.batch_cmd_panel);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            // The window takes the full screen width, and its height follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPresenter = new BatchPresenter(this);

        setupPanelCallbacks(context);
        mBatchPanelLayout.setMaskingView(mMaskingView);
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the caller's order list by reference rather than a copy; selectedList must be non-null
     * because its size is read at once.
     */
    public void showWithOrders(List<OrderInfoRespone> orderInfoReponeList, List<OrderInfoRespone> selectedList) {
        mOrderList = orderInfoReponeList;
        mBatchPanelLayout.setSelectedList(selectedList);
        mBatchPanelLayout.setSelectedText(selectedList.size());

        mBatchPanelLayout.showAppMode();

        // Shown only if hidden, so calling this again while open just refreshes the data and
        // re-applies the sheet settings.
        if (!isShowing()) {
            show();
        }

        // The Material sheet container is looked up after show so it is attached; if it is not
        // found, the sheet keeps its default behavior.
        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            // Skip-collapsed plus a zero peek height make the sheet open fully, and a downward
            // swipe goes straight to hidden instead of resting at a peek.
            behavior.setSkipCollapsed(true);
            behavior.setHideable(true);
            behavior.setPeekHeight(0);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // 监听状态变化，当变成 STATE_HIDDEN 时，真正调用 dismiss
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // 当动画执行到“隐藏”状态时，才真正关闭 Dialog
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            // Nested scrolling is turned off, the container is made transparent so only the
            // panel's own layout is drawn, and its height is forced to wrap content.
            ViewCompat.setNestedScrollingEnabled(bottomSheet, false);
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomSheet.setLayoutParams(params);
        }
    }

    /**
     * Pick-all and invert change the shared BatchOrderSelector state over mOrderList, then
     * notifySelectedChanged pushes the new selection to the panel and host. Both are ignored
     * before showWithOrders. The filter and count callbacks do nothing.
     */
    private void setupPanelCallbacks(Context context) {
        // 1. 全选/反选
        mBatchPanelLayout.setOnPickClickListener(new BatchPanelLayout.OnPickClickedListener() {
            @Override
            public void onPickAllClicked() {
                if (mOrderList != null) {
                    BatchOrderSelector.getInstance().selectAll(mOrderList);
                    notifySelectedChanged();
                }
            }

            @Override
            public void onReversePickClicked() {
                if (mOrderList != null) {
                    BatchOrderSelector.getInstance().selectInvert(mOrderList);
                    notifySelectedChanged();
                }
            }

            @Override
            public void onFilterClicked() {
            }
        });

        mBatchPanelLayout.setOnCountSelectedListener(new BatchPanelLayout.OnCountSelectedListener() {
            @Override
            public void onCountSelected(int count) {
            }
        });

        // 2. 菜单功能点击
        mBatchPanelLayout.setOnCommonClickListener(new BatchPanelLayout.OnFunctionClickedListener() {
            @Override
            public void onFunctionClickedListener(int code) {
                handleFunctionClicked(code);
            }
        });

        mBatchPanelLayout.setOnCloseClickListener(new BatchPanelLayout.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                BatchCommandDialog.this.dismiss();
            }
        });
    }

    /**
     * The checks run in a fixed order. Refresh is handled first, so it still works under risk
     * protection. Risk protection then blocks every other code. Refresh-frequency needs no
     * selection. All remaining codes need at least one selected order.
     */
    private void handleFunctionClicked(int code) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Refresh needs network. It clears the cached screens, shows the loading dialog, asks the
        // presenter to refresh, and asks the host for a card refresh with shouldNotify true.
        if (code == BatchOperatorBean.BATCH_CODE_REFRESH) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(context.getString(R.string.no_net));
                return;
            }
            DdyDeviceCommandHelper.getInstance().clearCacheScreen();
            CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
            mPresenter.refresh();
            if (mOnCardRefreshListener != null) {
                mOnCardRefreshListener.onCardRefreshNeeded(true);
            }
            return;
        }

        if (mIsRiskProtection) {
            // Dialog 的 context 被主题包装过，需取出所在的 Activity
            Context base = context;
            // Walks down the ContextWrapper chain until it reaches an Activity. If none is found,
            // no tip is shown, but the command is still blocked by the return below.
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            if (base instanceof Activity) {
                VerifyTipDialog.showDialog((Activity) base, DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_27.value(), mVerifyAgainUrl, null);
            }
            return;
        }

        // Opens the interval picker. A chosen interval goes to the presenter, then a
        // refreshFrequencyChanged event is posted, then the picker closes itself.
        if (code == BatchOperatorBean.BATCH_CODE_REFRESH_FREQUENCY) {
            RefreshSetterDialog refreshSetterDialog = new RefreshSetterDialog(context);
            refreshSetterDialog.setUpdateClickedCallback(new RefreshSetterDialog.UpdateClickedCallback() {
                @Override
                public void onUpdateCallback(Dialog dialog, int interval) {
                    mPresenter.updateIntervalFrequency(interval);
                    EventBus.getDefault().post(new MyEvent.refreshFrequencyChanged());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            refreshSetterDialog.show();
            return;
        }

        // getSelectedList in this class does not read its flag, so every code gets the same
        // selection whatever is passed.
        List<OrderInfoRespone> selectedList = getSelectedList(code != BatchOperatorBean.BATCH_CODE_COPY_INFO);
        if (CollectionUtils.isEmpty(selectedList)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
            return;
        }

        // Reboot and reset go through a confirmation sheet first. Copy-info and the two common-use
        // codes run without a network check. Install, uninstall, run and stop hand the code to the
        // panel instead of the presenter; the event subscribers below make those presenter calls.
        // The other codes show loading and call the presenter directly.
        switch (code) {
            case BatchOperatorBean.BATCH_CODE_REBOOT:
                batchReboot(context, selectedList);
                break;
            case BatchOperatorBean.BATCH_CODE_RESET:
                batchReset(context, selectedList);
                break;
            case BatchOperatorBean.BATCH_CODE_COPY_INFO:
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.copyInfo(selectedList);
                break;
            // Common-use marking changes only locally stored ids, so no network is needed.
            case BatchOperatorBean.BATCH_CODE_SETTING_COMMON:
                setCommonlyUsed(selectedList, true);
                break;
            case BatchOperatorBean.BATCH_CODE_RARELY_USED:
                setCommonlyUsed(selectedList, false);
                break;
            case BatchOperatorBean.BATCH_CODE_INSTALL:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                mBatchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_INSTALL);
                break;
            case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                mBatchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_UNINSTALL);
                break;
            case BatchOperatorBean.BATCH_CODE_RUN_APP:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                mBatchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_RUN_APP);
                break;
            case BatchOperatorBean.BATCH_CODE_STOP_APP:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                mBatchPanelLayout.batchOperator(BatchOperatorBean.BATCH_CODE_STOP_APP);
                break;
            case BatchOperatorBean.BATCH_CODE_CLEAR_BACKGROUND:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchClearBackground(selectedList);
                break;
            case BatchOperatorBean.BATCH_CODE_BACK:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchExecuteBack(selectedList);
                break;
            case BatchOperatorBean.BATCH_CODE_BACK_HOME:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchExecuteHome(selectedList);
                break;
            case BatchOperatorBean.BATCH_CODE_MENU:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchExecuteMenu(selectedList);
                break;
            default:
                break;
        }
    }

    /**
     * Network is checked again when the user confirms, since it may have dropped while the sheet
     * was open. If it is offline, the confirmation stays open and only a toast appears.
     */
    private void batchReboot(Context context, List<OrderInfoRespone> selectedList) {
        CommonBottomDialog dialog = new CommonBottomDialog(context, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dialog, View view) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchReboot(selectedList);
                dialog.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(context.getString(R.string.batch_manage_btn_pop_title));
        dialog.setMessage(buildConfirmMessage(selectedList, "执行批量重启"));
        dialog.show();
    }

    /**
     * Same flow as batchReboot but for factory reset, with its own action text in the message.
     */
    private void batchReset(Context context, List<OrderInfoRespone> selectedList) {
        CommonBottomDialog dialog = new CommonBottomDialog(context, new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickPositive(CommonBottomDialog dialog, View view) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong(context.getString(R.string.no_net));
                    return;
                }
                CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
                mPresenter.batchReset(selectedList);
                dialog.dismiss();
            }

            @Override
            public void onClickNegative(CommonBottomDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(context.getString(R.string.batch_manage_btn_pop_title));
        dialog.setMessage(buildConfirmMessage(selectedList, "执行批量恢复出厂设置"));
        dialog.show();
    }

    /**
     * Builds the confirm text from three segments, with the theme primary color set right after
     * the count segment. Example: three selected and the reboot action give the prefix, then
     * "3台设备", then the action text.
     */
    private SpannableStringBuilder buildConfirmMessage(List<OrderInfoRespone> selectedList, String action) {
        return new SpanUtils()
                .append("是否对选中的")
                .append(String.format("%d台设备", selectedList.size()))
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.theme_primary))
                .append(action).create();
    }

    /**
     * 设置常用/取消常用
     */
    private void setCommonlyUsed(List<OrderInfoRespone> orderInfoReponeList, boolean isCommon) {
        // The stored list holds order ids as decimal strings.
        ArrayList<String> common = SharepreferenceUtils.getArray("quick_access_common");

        if (isCommon) {
            // Sorts the list it is given in place by ascending OrderId, so newly marked ids are
            // appended in id order.
            Collections.sort(orderInfoReponeList, new Comparator<OrderInfoRespone>() {
                @Override
                public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                    return Long.compare(o1.OrderId, o2.OrderId);
                }
            });
            // Removing before adding moves an existing id to the end without duplicating it.
            // Example: stored [5, 2] and selection {9, 2} becomes [5, 2, 9].
            for (OrderInfoRespone orderInfoRespone : orderInfoReponeList) {
                common.remove(String.valueOf(orderInfoRespone.OrderId));
                common.add(String.valueOf(orderInfoRespone.OrderId));
            }
        } else {
            // List.remove(Object) drops only the first match, and ids not stored are a no-op.
            for (OrderInfoRespone orderInfoRespone : orderInfoReponeList) {
                common.remove(String.valueOf(orderInfoRespone.OrderId));
            }
        }

        SharepreferenceUtils.saveArray("quick_access_common", common);

        ToastUtils.showLong(isCommon ? "设置成功" : "取消成功");
        // The card refresh here passes shouldNotify false, unlike the refresh and success paths.
        if (mOnCardRefreshListener != null) {
            mOnCardRefreshListener.onCardRefreshNeeded(false);
        }
    }

    /**
     * Recomputes the selection from the selector and pushes it to both the panel text and the host
     * listener, keeping the three in step.
     */
    private void notifySelectedChanged() {
        List<OrderInfoRespone> selectedList = getSelectedList(false);
        mBatchPanelLayout.setSelectedList(selectedList);
        mBatchPanelLayout.setSelectedText(selectedList.size());
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelectedChanged(selectedList);
        }
    }

    /**
     * 批量安装时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchInstallEvent batchInstallEvent) {
        // Reads the selection when the event arrives, so changes made after the panel started the
        // install are included.
        List<OrderInfoRespone> selectedList = getSelectedList(true);
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedList)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
            mPresenter.batchInstall(selectedList, batchInstallEvent.getUploadApkInfo());
        }
    }

    /**
     * 批量应用时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchApplicationEvent batchApplicationEvent) {
        // Dispatches on the code carried by the event to the matching presenter call, using the
        // selection current at event time.
        List<OrderInfoRespone> selectedList = getSelectedList(true);
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedList)) {
            ToastUtils.showShort(R.string.tip_first_select_device);
        } else {
            CommSmallLoadingDialog.showDialog(context, context.getString(R.string.request_ing));
            switch (batchApplicationEvent.getBatchCode()) {
                case BatchOperatorBean.BATCH_CODE_UNINSTALL:
                    mPresenter.batchUninstall(selectedList, batchApplicationEvent.getAppInfo());
                    break;
                case BatchOperatorBean.BATCH_CODE_RUN_APP:
                    mPresenter.batchRunApp(selectedList, batchApplicationEvent.getAppInfo());
                    break;
                case BatchOperatorBean.BATCH_CODE_STOP_APP:
                    mPresenter.batchStopApp(selectedList, batchApplicationEvent.getAppInfo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 批量执行成功后回调刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatchExecutedSuccessEvent batchExecutedSuccessEvent) {
        // Closes the panel's lower section, then asks the host for a notifying card refresh.
        mBatchPanelLayout.closeBottom();
        if (mOnCardRefreshListener != null) {
            mOnCardRefreshListener.onCardRefreshNeeded(true);
        }
    }

    @Override
    public void initGroupInfo(List<GroupInfo> groupInfoList) {

    }

    @Override
    public void requestGroupInfoFailed() {

    }

    @Override
    public List<OrderInfoRespone> getSelectedList(boolean isShowTips) {
        // A null or empty order list yields a fresh empty list, so callers here never receive null
        // from this branch.
        if (CollectionUtils.isEmpty(mOrderList)) {
            return new ArrayList<>(0);
        }
        return BatchOrderSelector.getInstance().getSelectedList(mOrderList);
    }

    @Override
    public void updateSelectedText(int count) {
        mBatchPanelLayout.setSelectedText(count);
    }

    @Override
    public void updateOrderList(GroupInfo groupInfo, ArrayList<OrderInfoRespone> orderInfoReponeArrayList, boolean isRiskProtection, String url) {
        // Only the risk-protection flag and verification URL are kept; the group and list
        // arguments are not stored.
        mIsRiskProtection = isRiskProtection;
        mVerifyAgainUrl = url;
    }

    @Override
    public void setPresenter(BatchContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        CommSmallLoadingDialog.dismissDialog();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.mOnSelectedChangeListener = listener;
    }

    public void setOnCardRefreshListener(OnCardRefreshListener listener) {
        this.mOnCardRefreshListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(List<OrderInfoRespone> selectedList);
    }

    /**
     * shouldNotify is true after a refresh or a success event, and false after common-use changes.
     */
    public interface OnCardRefreshListener {
        void onCardRefreshNeeded(boolean shouldNotify);
    }
}
