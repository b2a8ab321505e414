/*
 * Runs a linked-control screen. One device (the master) is shown full screen with touches and keys
 * forwarded to it, and a floating grid shows screenshots of the other devices (slaves), each of
 * which can be checked for sync or tapped to become master. onCreate reads the selection from the
 * shared BatchOrderSelector and requests control addresses. The success path pads the list with
 * placeholder entries for unselected orders, then initSession and setupFloatingUI settle the
 * master, the selected set, the filter and screenshot polling. Presenter callbacks (order status
 * batches, slave state changes, master connect, first-frame and switch events) are moved onto the
 * UI thread and skipped once the activity is finishing. Several id sets and the mAllAddrs list are
 * shared by all these paths and must be updated together when a device is added or removed; exit
 * goes through a confirm dialog that writes the final selection back to the selector before
 * finish.
 */
package com.gallelia.ddy.ui.sync.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.DefendOrder;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.zalrezo.ddysdk.order.base.bean.business.SelectDeviceOrderResponse;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.sync.adapter.SyncSlaveAdapter;
import com.gallelia.ddy.ui.sync.contract.SyncSessionContract;
import com.gallelia.ddy.ui.sync.core.SlaveDeviceState;
import com.gallelia.ddy.ui.sync.core.SlaveScreenshotRefresher;
import com.gallelia.ddy.ui.sync.core.SyncDiagReporter;
import com.gallelia.ddy.ui.sync.core.SyncLog;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;
import com.gallelia.ddy.ui.sync.model.SyncControlAddressProvider;
import com.gallelia.ddy.ui.sync.presenter.SyncSessionPresenter;
import com.gallelia.ddy.ui.sync.widget.SyncConfirmDialog;
import com.gallelia.ddy.ui.sync.widget.SyncFilterPanel;
import com.gallelia.ddy.ui.sync.widget.SyncFloatingBall;
import com.gallelia.ddy.ui.sync.widget.SyncFloatingWindow;
import com.gallelia.ddy.ui.ysj.presenter.live.huawei.HWLiveUIHelper;
import com.gallelia.ddy.ui.ysj.view.live.huawei.HWLiveOperaView;
import com.gallelia.ddy.yun.GestureTouch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联动管控会话页面
 * <p>
 * 全屏展示主控画面，悬浮窗显示从控截图网格，
 * 支持开关按钮控制勾选/取消，点击截图切换主控。
 */
public class SyncSessionActivity extends LocalActivity implements SyncSessionContract.IView {

    /**
     * Tag for SyncLog lines that are not filed under one of the channel tags such as "SyncShot" or
     * "SyncSlave".
     */
    private static final String TAG = "SyncSession";

    // ==================== 视图 ====================

    private ViewGroup mRootView;
    /**
     * Handed to the presenter through getMediaPlayerLayout to render the master. When it is an
     * AspectRatioFrameLayout, onCreate also hooks its touch dispatch to forward touches to the
     * master.
     */
    private ViewGroup mMediaPlayerLayout;
    /**
     * Parent of both the floating ball and the floating window. ensureOperaView brings it to the
     * front so the added operation view cannot cover the floating UI.
     */
    private FrameLayout mFloatingLayer;
    /**
     * Loading overlay shown while the master connects. onMasterConnected, onMasterFirstFrame and
     * the failure paths hide it; showLoadingView shows it again after a retry or a master switch.
     */
    private LinearLayout mLoadingView;
    private TextView mLoadingStatusText;
    /**
     * Shown when the address request fails, the master fails to load or the master goes offline;
     * its retry and exit buttons are wired in onCreate.
     */
    private LinearLayout mDisconnectedView;
    /**
     * Created lazily by ensureOperaView during setupFloatingUI and null until then, so every use
     * checks for null first.
     */
    private HWLiveOperaView mOperaView;

    // ==================== 悬浮UI ====================

    private SyncFloatingBall mFloatingBall;
    /**
     * Hidden by default. Its visibility decides whether the screenshot refresher should run:
     * expanding starts polling and collapsing or closing stops it.
     */
    private SyncFloatingWindow mFloatingWindow;
    /**
     * Same object as mFloatingWindow.getAdapter(), cached once in setupFloatingViews.
     */
    private SyncSlaveAdapter mAdapter;
    /**
     * Polls screenshots of the online slaves inside the grid's visible range. The window,
     * onResume/onPause and the master's first frame start and stop it, and onDestroy sets it to
     * null, so late callbacks must check for null.
     */
    private SlaveScreenshotRefresher mScreenshotRefresher;

    // ==================== 状态 ====================

    private SyncSessionPresenter mPresenter;
    /**
     * Limits the master-offline toast and statistic to one per outage. It is reset when a first
     * frame arrives or the master is switched.
     */
    private boolean mMasterOfflineToasted = false;
    /**
     * Monotonic start time taken from elapsedRealtime, so the duration reported on exit is not
     * affected by changes to the wall clock.
     */
    private long mSessionStartTimeMs;

    /**
     * Sees every touch in dispatchTouchEvent before normal dispatch, including touches on the
     * floating UI.
     */
    private GestureTouch mGestureTouch = new GestureTouch();
    /**
     * Null until the first successful address response; several callbacks and the retry button
     * treat null as "session not built yet". It is changed in place: placeholders appended,
     * expired entries removed, unavailable entries replaced by refreshed ones.
     */
    private List<SyncControlAddr> mAllAddrs;
    /**
     * Ids of devices taking part in sync. After every change it is pushed to both the floating
     * window and the presenter's event dispatcher so the checkmarks and the event forwarding
     * agree.
     */
    private final Set<Long> mSelectedIds = new HashSet<>();
    /** 在线从控 ID 集合 */
    private final Set<Long> mOnlineIds = new HashSet<>();
    /** 当前会话曾经掉线过的从控 ID（用于识别重连成功） */
    private final Set<Long> mEverOfflineIds = new HashSet<>();
    /** 重启/恢复出厂中的从控 ID，订单状态恢复为 2 后补发一次 channelIcon */
    private final Set<Long> mRecoveringIds = new HashSet<>();
    /** 未选设备地址补充请求是否已发出 */
    private boolean mUnselectedAddrRequested = false;
    /**
     * Toggled from the floating window, and applied again to the new presenter when retry rebuilds
     * it.
     */
    private boolean mPaused = false;
    /**
     * Current screenshot quality label. It must be one of the three labels offered in
     * showQualityMenu and is passed along with the resolution in updateScreenshotResolution.
     */
    private String mQuality = "普通";
    /** 从控当前状态缓存（orderId -> 状态名），状态变化时更新，供勾选判断 */
    private final Map<Long, String> mDeviceStates = new HashMap<>();
    /** 已因过期移除的订单 ID，防止被重新加入会话 */
    private final Set<Long> mRemovedExpiredIds = new HashSet<>();
    /** 上一次切换前的主控 ID（用于选择集重算） */
    private long mPrevMasterOrderId;
    /** 可见范围重算是否已投递，避免重复 post */
    private boolean mPendingRecompute = false;

    // ==================== 筛选 ====================
    private List<OrderGroupRespone> mGroups = new ArrayList<>();
    /** orderId -> groupId 映射，筛选面板分组过滤用 */
    private final Map<Long, Long> mOrderGroupMap = new HashMap<>();
    /**
     * Dialog hosting the filter panel, replaced each time the panel opens. isTouchOnFloatingUI
     * checks it so touches on the panel are not forwarded to the master, and onDestroy dismisses
     * it.
     */
    private Dialog mFilterWindow;

    // ==================== 启动入口 ====================

    public static void start(Context context) {
        // Carries no extras: the activity reads the selection from BatchOrderSelector, so callers
        // must select at least two orders there first.
        Intent intent = new Intent(context, SyncSessionActivity.class);
        context.startActivity(intent);
    }

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the first layout already covers the status
        // bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sync_session);
        // Taken before the early-return check so that every path that reaches exitSyncSession has
        // a baseline.
        mSessionStartTimeMs = SystemClock.elapsedRealtime();

        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 通知正在联动管控
        EventBus.getDefault().post(new MyEvent.SyncSessionState(true));

        mRootView = findViewById(R.id.rootView);
        mMediaPlayerLayout = findViewById(R.id.container);
        // Touch forwarding exists only when the container has this type; with any other container
        // the master gets no touches through this path.
        if (mMediaPlayerLayout instanceof com.gallelia.ddy.yun.AspectRatioFrameLayout) {
            ((com.gallelia.ddy.yun.AspectRatioFrameLayout) mMediaPlayerLayout)
                    .setOnTouchDispatchListener((view, event) -> {
                        // The listener is installed before the presenter is created below, so
                        // touches that arrive in that window are dropped.
                        if (mPresenter == null) return;
                        if (isTouchOnFloatingUI(event)) return; // 悬浮UI/对话框区域交给原UI处理
                        mPresenter.onMasterTouchEvent(event);
                    });
        }
        mFloatingLayer = findViewById(R.id.floating_layer);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingStatusText = findViewById(R.id.loading_status_text);
        mDisconnectedView = findViewById(R.id.disconnected_view);

        // Must exist before requestAddressesAndInit, because its success callback calls
        // mPresenter.initSession, and before setupFloatingViews, whose listeners read it.
        mPresenter = new SyncSessionPresenter(this, this);
        setupFloatingViews();
        // Installs a layout listener once; the exclusion rectangles are then recomputed on every
        // layout.
        setupSystemGestureExclusion();

        // 直接从全局选择器获取已选设备
        List<OrderInfoRespone> selectedList = BatchOrderSelector.getInstance().getSelectedList(null);
        // Fewer than two selected orders ends the page at once. onDestroy still runs after finish
        // and posts the matching session-ended event for the started event posted above.
        if (selectedList == null || selectedList.size() < 2) {
            ToastUtils.showShort(R.string.tip_sync_select_min);
            finish();
            return;
        }

        // This seed tells the address success path which orders already have real addresses; every
        // other order in the full list gets a placeholder. setupFloatingUI later clears and
        // rebuilds the set.
        for (OrderInfoRespone order : selectedList) {
            mSelectedIds.add(order.OrderId);
        }

        requestAddressesAndInit(selectedList);
        // The count shown is the raw selection size; for example, 5 selected orders shows 5 in the
        // loading text.
        showLoadingStatus(selectedList.size());

        // Retry reads the selection again instead of reusing the list captured in onCreate; the
        // captured list is used only for the count on the loading overlay.
        findViewById(R.id.btn_retry).setOnClickListener(v -> {
            mDisconnectedView.setVisibility(View.GONE);
            showLoadingView(selectedList.size());
            List<OrderInfoRespone> retryList = BatchOrderSelector.getInstance().getSelectedList(null);
            if (retryList == null || retryList.size() < 2) {
                finish();
                return;
            }

            // With cached addresses the old presenter is destroyed before a new one is built, and
            // the new one is started on the same master id so the same device stays master.
            // setupFloatingUI rebuilds the selection, and the pause flag is applied again.
            if (mAllAddrs != null) {
                // 地址缓存可用，重建 presenter 后直接重连
                long masterId = mPresenter.getMasterOrderId();
                // The master id is read on the line above, before the old presenter is destroyed
                // and replaced.
                mPresenter.destroy();
                mPresenter = new SyncSessionPresenter(this, this);
                mPresenter.initSession(mAllAddrs, masterId);
                setupFloatingUI(mAllAddrs);
                mPresenter.setPaused(mPaused);
                mPrevMasterOrderId = 0;
            } else {
                // 缓存不可用，重新请求地址 + 初始化
                mSelectedIds.clear();
                // Without a cache, the selection seed, the online set, the previous-master marker
                // and the one-shot flag for unselected addresses are all reset before the full
                // request runs again.
                for (OrderInfoRespone order : retryList) {
                    mSelectedIds.add(order.OrderId);
                }
                mOnlineIds.clear();
                mPrevMasterOrderId = 0;
                mUnselectedAddrRequested = false;
                requestAddressesAndInit(retryList);
            }
        });

        // Exits straight away, without the confirm dialog and without writing the selection back
        // to BatchOrderSelector.
        findViewById(R.id.btn_exit).setOnClickListener(v -> finish());
    }

    /**
     * 请求已选设备的控制地址并初始化会话。
     * <p>
     * onCreate 与重试路径共用：为未选订单补入占位地址后初始化会话；
     * 失败时显示断开页。
     */
    private void requestAddressesAndInit(final List<OrderInfoRespone> selectedList) {
        // The provider may call back on a worker thread, so both callbacks move their work onto
        // the UI thread before touching views or fields.
        SyncControlAddressProvider.getInstance().requestControlAddresses(selectedList,
                new DdyOrderContract.TCallback<List<SyncControlAddr>>() {
                    @Override
                    public void onSuccess(List<SyncControlAddr> addrs) {
                        runOnUiThread(() -> {
                            // A finishing activity, a null list and an empty list all take the
                            // failure branch: toast, hide loading, show the disconnected view.
                            if (isFinishing() || isDestroyed() || addrs == null || addrs.isEmpty()) {
                                ToastUtils.showShort(R.string.tip_sync_get_addr_failed);
                                hideLoadingView();
                                mDisconnectedView.setVisibility(View.VISIBLE);
                                return;
                            }
                            // 为未勾选的订单补入占位地址
                            List<OrderInfoRespone> allOrders = BatchOrderSelector.getInstance().getOrderList();
                            // Placeholders are appended to the list returned by the provider. For
                            // example, 10 orders with 3 selected gives 3 real addresses followed
                            // by 7 placeholders, so the grid can list every order.
                            if (allOrders != null) {
                                for (OrderInfoRespone order : allOrders) {
                                    if (!mSelectedIds.contains(order.OrderId)) {
                                        addrs.add(SyncControlAddr.placeholder(order));
                                    }
                                }
                            }
                            // Cached before initSession so the retry button can rebuild the
                            // session without a new request.
                            mAllAddrs = addrs;
                            mPresenter.initSession(addrs);
                            setupFloatingUI(addrs);
                        });
                    }

                    @Override
                    public void onFail(com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants errorCode, String errorMsg) {
                        runOnUiThread(() -> {
                            // Unlike the success path, a finishing activity here returns quietly
                            // without a toast.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            hideLoadingView();
                            mDisconnectedView.setVisibility(View.VISIBLE);
                            ToastUtils.showShort(R.string.tip_network_error);
                        });
                    }
                });
    }

    /**
     * Creates the ball, the window and the screenshot refresher once, in onCreate. The listeners
     * wired here read mPresenter and the other fields when they fire, not at setup time.
     */
    private void setupFloatingViews() {
        // 悬浮球
        mFloatingBall = new SyncFloatingBall(this);
        mFloatingBall.attachTo(mFloatingLayer);
        mFloatingBall.setOnBallClickListener(() -> {
            // The ball click toggles the window: whether it expands is decided by its current
            // visibility.
            boolean expanding = mFloatingWindow.getVisibility() != View.VISIBLE;
            mFloatingWindow.setVisibility(expanding ? View.VISIBLE : View.GONE);
            // 悬浮窗可见时才轮询截图。展开时同步 visibleRange，防止 stop 期间滚动丢失范围。
            if (mScreenshotRefresher != null && mPresenter != null && mPresenter.getMasterOrderId() != 0) {
                // A master id of 0 means initSession has not run yet, so the refresher is left
                // alone until the session exists.
                if (expanding) {
                    if (!mScreenshotRefresher.isRunning()) {
                        // The visible range is taken from the current scroll position before
                        // starting, because scrolling while polling was stopped did not update it.
                        updateVisibleRange(mFloatingWindow.getRecyclerView());
                        mScreenshotRefresher.start();
                        // Requests one round at once instead of waiting for the refresher's own
                        // schedule.
                        mScreenshotRefresher.refreshOnce();
                        SyncLog.e("SyncShot", "refresher start by float expand");
                    }
                } else {
                    if (mScreenshotRefresher.isRunning()) {
                        mScreenshotRefresher.stop();
                        SyncLog.e("SyncShot", "refresher stop by float collapse");
                    }
                }
            }
            // Expanding also requests the missing addresses, at most once per reset of
            // mUnselectedAddrRequested.
            if (expanding) {
                ensureUnselectedAddresses();
                StatisticsManager.getInstance().BuriedPoint("fab_open", StatisticsManager.params("sync_session_id", sessionId()));
            } else {
                StatisticsManager.getInstance().BuriedPoint("fab_close", StatisticsManager.params("sync_session_id", sessionId()));
            }
        });
        // The ball's exit action goes through the same confirm dialog and exit statistic as the
        // window's exit button.
        mFloatingBall.setOnBallExitListener(() -> exitSyncSession());

        // 悬浮窗（默认隐藏）
        mFloatingWindow = new SyncFloatingWindow(this);
        mFloatingWindow.attachTo(mFloatingLayer);
        mFloatingWindow.setVisibility(View.GONE);
        // The window label starts from mQuality so it matches the resolution requests sent later.
        mFloatingWindow.setQuality(mQuality);

        mFloatingWindow.setOnWindowActionListener(mWindowActionListener);
        // Size changes can arrive in bursts; recomputeRangeAndRefresh merges them into one posted
        // update.
        mFloatingWindow.setOnSizeChangeListener(() -> recomputeRangeAndRefresh());

        mAdapter = mFloatingWindow.getAdapter();

        // 截图刷新器
        mScreenshotRefresher = new SlaveScreenshotRefresher();
        // Screenshots arrive keyed by order id, possibly off the UI thread. Each one is posted to
        // the UI thread and dropped once the activity is finishing.
        mScreenshotRefresher.setOnScreenshotListener((orderId, bitmap) -> {
            if (mAdapter == null) return;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (mAdapter != null) {
                    mAdapter.updateScreenshot(orderId, bitmap);
                }
            });
        });
    }

    /**
     * Handles every action raised by the floating window. It is a field initialised with the
     * activity instance, and every method reads the other fields only when it is called.
     */
    private final SyncFloatingWindow.OnWindowActionListener mWindowActionListener =
            new SyncFloatingWindow.OnWindowActionListener() {
                @Override
                public void onClose() {
                    // Closing hides the window and stops polling, but unlike the ball toggle it
                    // sends no statistic and requests no addresses.
                    mFloatingWindow.setVisibility(View.GONE);
                    // 悬浮窗关闭后停止截图刷新
                    if (mScreenshotRefresher != null && mScreenshotRefresher.isRunning()) {
                        mScreenshotRefresher.stop();
                        SyncLog.e("SyncShot", "refresher stop by float close");
                    }
                }

                @Override
                public void onAspectMenuClick(View anchor) {
                    showAspectMenu(anchor);
                }

                @Override
                public void onQualityMenuClick(View anchor) {
                    showQualityMenu(anchor);
                }

                @Override
                public void onFilterClick(View anchor) {
                    showFilterPanel(anchor);
                    StatisticsManager.getInstance().BuriedPoint("fab_filter_open", StatisticsManager.params("sync_session_id", sessionId()));
                }

                @Override
                public void onRefresh() {
                    // Refresh does three separate things: an immediate order-status query,
                    // clearing the tiles' timeout marks, and one screenshot round.
                    if (mPresenter != null) mPresenter.queryOrderStatusNow();
                    if (mFloatingWindow != null && mFloatingWindow.getAdapter() != null) {
                        mFloatingWindow.getAdapter().clearTimeoutStates();
                    }
                    if (mScreenshotRefresher != null) {
                        mScreenshotRefresher.refreshOnce();
                    }
                    showToast("正在刷新...");
                    StatisticsManager.getInstance().BuriedPoint("fab_refresh", StatisticsManager.params("sync_session_id", sessionId()));
                }

                @Override
                public void onPauseToggle() {
                    // Pausing changes only the presenter's forwarding and the label; the count
                    // shown stays the same.
                    mPaused = !mPaused;
                    mPresenter.setPaused(mPaused);
                    mFloatingWindow.setStatus(getSelectedCountForDisplay(), mPaused);
                    StatisticsManager.getInstance().BuriedPoint(mPaused ? "sync_pause" : "sync_resume", StatisticsManager.params("sync_session_id", sessionId()));
                }

                @Override
                public void onExit() {
                    exitSyncSession();
                }

                @Override
                public void onCheckClick(long orderId) {
                    // The cached state comes from onSlaveStateChanged. Devices that are rebooting
                    // or factory resetting cannot be checked or unchecked.
                    String localState = mDeviceStates.get(orderId);
                    if ("REBOOTING".equals(localState)) {
                        showToast(R.string.tip_device_restarting_no_sync);
                        return;
                    }
                    if ("FACTORY_RESET".equals(localState)) {
                        showToast(R.string.tip_device_factory_resetting_no_sync);
                        return;
                    }
                    boolean selected;
                    // Unchecking is always allowed; only checking is limited by the sync maximum.
                    if (mSelectedIds.contains(orderId)) {
                        mSelectedIds.remove(orderId);
                        selected = false;
                    } else {
                        // MaxSyncNum of 0, or no login info, means no limit. The count includes
                        // the master even when it is not in the set; for example, with a maximum
                        // of 4 and 4 shown, 4 + 1 > 4 rejects the check.
                        int maxSync = 0;
                        if (LoginManager.getInstance().getInfo() != null) {
                            maxSync = LoginManager.getInstance().getInfo().MaxSyncNum;
                        }
                        if (maxSync > 0
                                && getSelectedCountForDisplay() + 1 > maxSync) {
                            showToast(getString(R.string.tip_max_sync_reached, maxSync));
                            SyncLog.w("SyncShot", "select rejected max=" + maxSync + " current=" + getSelectedCountForDisplay());
                            return;
                        }
                        mSelectedIds.add(orderId);
                        // No presenter state means the device was never connected, such as an
                        // order that began as a placeholder. It is reconnected only if its address
                        // is available; otherwise it stays checked and waits for a later address
                        // refresh.
                        if (mPresenter.getSlaveState(orderId) == null) {
                            SyncControlAddr addr = findAddr(orderId);
                            if (addr != null && addr.available) {
                                mPresenter.reconnectSlave(addr);
                            } else {
                                SyncLog.w("SyncSession", "onCheckClick: addr not ready, orderId=" + orderId);
                            }
                        }
                        selected = true;
                    }
                    // Both branches push the new set to the window and to the event dispatcher, so
                    // the checkmarks and the forwarding agree before the count is redrawn.
                    mFloatingWindow.setSelectedIds(mSelectedIds);
                    mPresenter.getEventDispatcher().setSession(mPresenter.getMasterOrderId(), mSelectedIds);
                    mFloatingWindow.setStatus(getSelectedCountForDisplay(), mPaused);
                    StatisticsManager.getInstance().BuriedPoint("device_check_toggle", StatisticsManager.params("device_id", orderId, "selected", selected, "sync_session_id", sessionId()));
                    // Only the device that was just checked gets an immediate screenshot.
                    if (selected && mScreenshotRefresher != null) {
                        mScreenshotRefresher.refreshOnce(orderId);
                    }
                }

                @Override
                public void onThumbClick(long orderId) {
                    // Tapping the current master only shows a toast; an unchecked device must be
                    // checked first; only checked devices that pass isDeviceAvailable can become
                    // master.
                    if (mPresenter != null && orderId == mPresenter.getMasterOrderId()) {
                        showToast(R.string.tip_master_current);
                        StatisticsManager.getInstance().BuriedPoint("device_screenshot_click", StatisticsManager.params("device_id", orderId, "is_selected", true, "is_master", true, "sync_session_id", sessionId()));
                        return;
                    }
                    if (!mSelectedIds.contains(orderId)) {
                        showToast(R.string.tip_select_first_to_sync);
                        StatisticsManager.getInstance().BuriedPoint("device_screenshot_click", StatisticsManager.params("device_id", orderId, "is_selected", false, "is_master", false, "sync_session_id", sessionId()));
                        return;
                    }
                    StatisticsManager.getInstance().BuriedPoint("device_screenshot_click", StatisticsManager.params("device_id", orderId, "is_selected", true, "is_master", false, "sync_session_id", sessionId()));
                    // mAllAddrs is null until the first address response, so taps before that do
                    // nothing.
                    if (mAllAddrs == null) return;
                    SyncControlAddr addr = findAddr(orderId);
                    if (addr == null) return;
                    // isDeviceAvailable is stricter than addr.available: it also rejects defended
                    // orders and a list of order statuses.
                    if (!isDeviceAvailable(addr)) {
                        showToast(R.string.tip_device_unavailable);
                        return;
                    }
                    // The old master id is kept for onMasterSwitched to recompute the selection.
                    // The tile's switching mark is cleared by onMasterSwitched or
                    // onMasterSwitchFail.
                    mPrevMasterOrderId = mPresenter.getMasterOrderId();
                    mFloatingWindow.getAdapter().setSwitching(orderId, true);
                    mPresenter.switchMaster(addr);
                    StatisticsManager.getInstance().BuriedPoint("master_switch_direct", StatisticsManager.params("new_master_id", orderId, "old_master_id", mPrevMasterOrderId, "sync_session_id", sessionId()));
                }
            };

    /**
     * 退出联动管控：弹确认弹窗，并上报会话时长。
     * 确认后由 {@link #finish()} 触发 {@link #onDestroy()} 清理。
     */
    private void exitSyncSession() {
        // The dialog does not block, so the exit statistic is sent as soon as exit is requested,
        // even if the user then cancels.
        showExitConfirm(false);
        // Integer division truncates; for example, 125,400 ms elapsed is reported as 125 seconds.
        long durationSec = (SystemClock.elapsedRealtime() - mSessionStartTimeMs) / 1000;
        StatisticsManager.getInstance().BuriedPoint("sync_exit", StatisticsManager.params("sync_session_id", sessionId(), "duration", durationSec));
    }

    /**
     * 屏蔽底部/右侧边缘的系统手势区（Android 10+），
     * 范围为底部 24dp 高度区与右侧 24dp 宽度区。
     */
    private void setupSystemGestureExclusion() {
        // setSystemGestureExclusionRects exists only from API 29, so older devices skip the setup
        // entirely.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return;
        }
        ViewGroup root = mRootView;
        if (root == null) return;
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // A zero-size layout pass is skipped because it would produce empty or negative
                // rectangles.
                if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                    return;
                }
                // Converts 24 dp to px with rounding; at density 2.75, 24 × 2.75 + 0.5 = 66.5,
                // which becomes 66.
                int marginPx = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
                List<Rect> rects = new ArrayList<>();
                // 底部 24dp 高度区
                rects.add(new Rect(0, v.getHeight() - marginPx, v.getWidth(), v.getHeight()));
                // 右侧 24dp 宽度区
                rects.add(new Rect(v.getWidth() - marginPx, 0, v.getWidth(), v.getHeight()));
                // Recomputed on every layout because rotation changes the width and height; for
                // example, a 1080×2400 root with a 66 px margin excludes (0,2334,1080,2400) and
                // (1014,0,1080,2400).
                v.setSystemGestureExclusionRects(rects);
            }
        });
    }

    /**
     * 悬浮窗尺寸变化后，下一帧重算可见范围与截图分辨率（合并多次触发）
     */
    private void recomputeRangeAndRefresh() {
        // The window is null only before setupFloatingViews runs.
        if (mFloatingWindow == null) return;
        RecyclerView rv = mFloatingWindow.getRecyclerView();
        // Only one update is queued at a time; more size changes before it runs are absorbed into
        // it.
        if (mPendingRecompute) return;
        mPendingRecompute = true;
        // Posting to the RecyclerView runs the update after the resized layout has been done, so
        // the first and last visible positions and the child widths are current.
        rv.post(() -> {
            mPendingRecompute = false;
            mAdapter.onRvSizeChanged();
            updateVisibleRange(rv);
            updateScreenshotResolution();
            // A stopped refresher gets no extra round here; onResume or an expand starts it again.
            if (mScreenshotRefresher != null && !mScreenshotRefresher.isStopped()) {
                mScreenshotRefresher.refreshOnce();
            }
        });
    }

    /**
     * 地址就绪后初始化悬浮 UI：确定主控、按上限勾选可用从控、应用筛选并配置截图刷新
     */
    private void setupFloatingUI(List<SyncControlAddr> addrs) {
        // The loop over slaves below uses the presenter's slave list and order; the master lookup
        // uses the full address list passed in.
        List<SyncControlAddr> slaveAddrs = mPresenter.getSlaveAddrs();
        // The selection is rebuilt from scratch: the master first, then available slaves in the
        // presenter's order until MaxSyncNum is reached.
        mSelectedIds.clear();
        long masterId = mPresenter.getMasterOrderId();
        SyncControlAddr masterAddr = null;
        for (SyncControlAddr a : addrs) {
            if (a.orderId == masterId) {
                masterAddr = a;
                break;
            }
        }
        // Falls back to the first address when the presenter's master id matches no entry.
        if (masterAddr == null && !addrs.isEmpty()) {
            masterAddr = addrs.get(0);
        }
        mSelectedIds.add(masterAddr.orderId);
        int maxSync = 0;
        if (LoginManager.getInstance().getInfo() != null) {
            maxSync = LoginManager.getInstance().getInfo().MaxSyncNum;
        }
        for (SyncControlAddr a : slaveAddrs) {
            if (!a.available) continue;
            // The size already includes the master, so the master counts toward the limit; for
            // example, with a limit of 3 and slaves A (available), B (unavailable), C, D, the set
            // becomes master, A, C.
            if (maxSync > 0 && mSelectedIds.size() >= maxSync) break;
            mSelectedIds.add(a.orderId);
        }
        mFloatingWindow.setSelectedIds(mSelectedIds);
        // The title is the order remark when there is one, otherwise the numeric order id.
        String title = (masterAddr.orderRemark != null && !masterAddr.orderRemark.isEmpty())
                ? masterAddr.orderRemark : String.valueOf(masterAddr.orderId);
        mFloatingWindow.switchMaster(masterAddr.orderId, title);
        mFloatingWindow.setStatus(getSelectedCountForDisplay(), mPaused);
        // The online set starts from address availability alone, before any connection reports;
        // onSlaveStateChanged corrects it later.
        mOnlineIds.clear();
        for (SyncControlAddr a : slaveAddrs) {
            if (a.available) mOnlineIds.add(a.orderId);
        }
        // The dispatcher needs the master and the set before any touch is forwarded.
        mPresenter.getEventDispatcher().setSession(mPresenter.getMasterOrderId(), mSelectedIds);
        // The filter is built again from saved preferences on each setup, so a retry does not keep
        // panel changes that were not saved.
        mFilter = buildInitialFilter();
        applyFilterToGrid();
        // The filter is applied first so the refresher already has its slave list before it gets
        // the online set and the listeners; the group request runs last and applies the filter
        // again when groups arrive.
        startScreenshotRefresher(slaveAddrs);
        ensureOperaView();
        requestOrderGroups();
    }

    /**
     * 恢复时若悬浮窗展开且截图刷新器已停止，则重新启动。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling only if it was stopped, the addresses exist, the window is expanded and
        // a master is set, matching the conditions the ball toggle uses.
        if (mScreenshotRefresher != null && mAllAddrs != null && mScreenshotRefresher.isStopped()) {
            if (mFloatingWindow != null && mFloatingWindow.getVisibility() == View.VISIBLE &&
                    mPresenter != null && mPresenter.getMasterOrderId() != 0) {
                // 同样先同步 visibleRange，避免 stop 期间滚动丢失范围
                if (mFloatingWindow != null) {
                    updateVisibleRange(mFloatingWindow.getRecyclerView());
                }
                mScreenshotRefresher.start();
                SyncLog.i("SyncShot", "refresher start by resume");
            }
        }
    }

    /**
     * 暂停时停止截图刷新器。
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Polling always stops when the activity leaves the foreground; onResume decides whether
        // to restart it.
        if (mScreenshotRefresher != null && mScreenshotRefresher.isRunning()) {
            mScreenshotRefresher.stop();
            SyncLog.i("SyncShot", "refresher stop by pause");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_RUNNING_LOW and every higher level, including the background levels, ask the
        // adapter to trim.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            if (mFloatingWindow != null) {
                mFloatingWindow.getAdapter().trimMemory();
            }
        }
    }

    /**
     * 主控不可用的订单状态：5/7/4/6/-1/-2/-5/12
     */
    private static boolean isMasterUnavailableStatus(int status) {
        // Used only for the current master in onOrderStatusUpdate. Switching to a device is gated
        // by a separate, longer list in isDeviceAvailable.
        switch (status) {
            case 5: case 7: case 4: case 6: case -1: case -2: case -5: case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * 处理订单状态批量更新
     * <ul>
     *   <li>主控处于不可用状态（5/7/4/6/-1/-2/-5/12）→ 提示并退出</li>
     *   <li>本批未返回的订单 → 从会话移除（主控则退出）</li>
     *   <li>状态 -4/15 且无扩展服务 → 从会话移除（主控则退出）</li>
     *   <li>5/7 → 标记重启/恢复出厂中，状态恢复为 2 后补发一次 channelIcon</li>
     *   <li>2 → 解除禁用，参与联动且不可用时重连</li>
     * </ul>
     * 同时刷新设备地址与 token，地址补全后恢复可用。
     */
    @Override
    public void onOrderStatusUpdate(List<OrderInfoRespone> orders) {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (orders == null) return;
            if (mAllAddrs == null || mFloatingWindow == null) return;

            // 1. 主控不可用 → 整屏退出
            long curMas = mPresenter != null ? mPresenter.getMasterOrderId() : 0;
            // The master check runs before any removal or per-device update, so an unavailable
            // master ends the page with the grid left unchanged.
            if (curMas != 0) {
                for (OrderInfoRespone r : orders) {
                    if (r.OrderId == curMas && isMasterUnavailableStatus(r.OrderStatus)) {
                        SyncLog.i("SyncSlave", curMas, "master unavailable, finish: status=" + r.OrderStatus);
                        SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_UNAVAILABLE, curMas, "status", r.OrderStatus);
                        ToastUtils.showShort(R.string.tip_sync_master_offline);
                        finish();
                        return;
                    }
                }
            }

            SyncSlaveAdapter adapter = mFloatingWindow.getAdapter();
            if (adapter == null) return;

            // 收集本批返回的订单 id
            Set<Long> aliveIds = new HashSet<>();
            // Only orders that appear in this batch count as alive. removeExpiredSlaves then drops
            // every session address whose id is missing, so an empty batch removes all slaves, and
            // a batch without the master finishes the page.
            for (OrderInfoRespone r : orders) {
                if (r != null) aliveIds.add(r.OrderId);
            }
            // 本批未返回的订单从会话移除
            int removedDelta = removeExpiredSlaves(aliveIds);

            for (OrderInfoRespone order : orders) {
                // Orders with no address (already removed, or never in this session) are skipped.
                SyncControlAddr addr = findAddr(order.OrderId);
                if (addr == null) continue;
                // 状态变更日志，带上当前从控状态
                if (addr.orderStatus != order.OrderStatus) {
                    SyncLog.i("SyncSlave", addr.orderId, "orderStatusUpdate: status=" + order.OrderStatus
                            + ", slaveState=" + mPresenter.getSlaveState(addr.orderId)
                            + ", unavailable=" + mPresenter.isSlaveUnavailable(addr.orderId));
                }
                // 状态 -4/15 但仍有扩展服务的订单不视为过期
                if (order.OrderStatus == -4 || order.OrderStatus == 15) {
                    // The removed-id check stops the same order from being removed twice. An order
                    // in status -4/15 that still has an extended service falls through and is
                    // updated like any other.
                    if (!mRemovedExpiredIds.contains(addr.orderId) && !hasExtendService(order)) {
                        if (removeExpiredSlave(addr)) removedDelta++;
                        continue;
                    }
                }
                // Both the adapter and the address object are updated; isDeviceAvailable and the
                // status filter read addr.orderStatus.
                adapter.setOrderStatus(addr.orderId, order.OrderStatus);
                adapter.setCloneStatus(addr.orderId, order.DeviceCloneStatus);
                addr.orderStatus = order.OrderStatus;
                addr.cloneStatus = order.DeviceCloneStatus;
                // Host and token are replaced only by a non-empty value that differs; an empty
                // value in the batch never clears a known one.
                if (!TextUtils.isEmpty(order.DeviceTcpHost)
                        && !TextUtils.equals(order.DeviceTcpHost, addr.deviceTcpHost)) {
                    SyncLog.i("SyncSlave", addr.orderId, "addrRefresh: host " + addr.deviceTcpHost + " -> " + order.DeviceTcpHost);
                    addr.deviceTcpHost = order.DeviceTcpHost;
                }
                if (!TextUtils.isEmpty(order.AntiControlToken)
                        && !TextUtils.equals(order.AntiControlToken, addr.antiControlToken)) {
                    SyncLog.i("SyncSlave", addr.orderId, "addrRefresh: token refreshed");
                    addr.antiControlToken = order.AntiControlToken;
                }
                // 地址可用性恢复：刷到有效地址和 token 后置 available，放行点击/重连
                if (!addr.available
                        && !TextUtils.isEmpty(addr.deviceTcpHost)
                        && !TextUtils.isEmpty(addr.antiControlToken)) {
                    // A restored device joins the online set and the refresher before any
                    // connection exists; only devices taking part in sync are asked to reconnect.
                    addr.available = true;
                    addr.failReason = null;
                    SyncLog.i("SyncSlave", addr.orderId, "addrRefresh: available restored");
                    mOnlineIds.add(addr.orderId);
                    if (mScreenshotRefresher != null) {
                        mScreenshotRefresher.setOnlineIds(mOnlineIds);
                    }
                    adapter.setOffline(addr.orderId, false);
                    // 参与联动的设备主动重连
                    if (mPresenter != null && isSyncParticipant(addr.orderId, curMas)) {
                        mPresenter.reconnectSlave(addr);
                    }
                }
                // 5 and 7 mark the device rebooting or factory resetting and record it as
                // recovering; 2 ends that recovery.
                switch (order.OrderStatus) {
                    case 5:
                        mPresenter.markSlaveState(addr.orderId, SlaveDeviceState.REBOOTING, "order_status_rebooting");
                        // 记录待恢复集合，状态恢复为 2 后补发一次 channelIcon
                        mRecoveringIds.add(addr.orderId);
                        break;
                    case 7:
                        mPresenter.markSlaveState(addr.orderId, SlaveDeviceState.FACTORY_RESET, "order_status_resetting");
                        mRecoveringIds.add(addr.orderId);
                        break;
                    case 2:
                        // 恢复在线：补发 channelIcon，必要时重连，并解除禁用
                        if (mRecoveringIds.remove(addr.orderId)) {
                            // remove returns true only for a recovering device, so channelIcon is
                            // sent once per reboot or reset cycle and only for participants; the
                            // sequence 5, 5, 2 sends it once, and 2, 2 sends it never.
                            if (isSyncParticipant(addr.orderId, curMas)) {
                                sendChannelIconOnce(addr);
                            }
                        }
                        // Separate from recovery: any participant still marked unavailable is
                        // reconnected each time a batch reports status 2.
                        if (isSyncParticipant(addr.orderId, curMas)
                                && mPresenter.isSlaveUnavailable(addr.orderId)) {
                            mPresenter.reconnectSlave(addr);
                        }
                        // Every status-2 report clears the disabled mark that REBOOTING or
                        // FACTORY_RESET left on the tile.
                        adapter.setDisabled(addr.orderId, false);
                        break;
                }
            }

            // 有设备被移除时刷新勾选状态
            if (removedDelta > 0) {
                // removeExpiredSlave already applied the filter and redrew the count for each
                // removal; only the checkmarks are pushed once more here.
                mFloatingWindow.setSelectedIds(mSelectedIds);
            }
        });
    }

    /**
     * 订单是否带有除 "SJBC" 以外的扩展服务。
     */
    private static boolean hasExtendService(OrderInfoRespone order) {
        // A null list means no extended service. SJBC entries and null entries do not count; for
        // example, [SJBC] gives false and [SJBC, X] gives true.
        if (order.ExServiceInfos == null) return false;
        for (com.zalrezo.ddysdk.order.base.bean.DeviceExServiceInfo s : order.ExServiceInfos) {
            if (s != null && !"SJBC".equals(s.ServiceCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从会话中移除过期从控：网格移除 + 选择集与事件分发同步清理。
     * 主控过期则整屏退出。
     *
     * @return true=已移除；false=主控过期，页面已退出
     */
    private boolean removeExpiredSlave(SyncControlAddr addr) {
        // Removing the master is not possible; the page finishes instead, and callers do not count
        // it as a removal.
        long orderId = addr.orderId;
        if (mPresenter != null && orderId == mPresenter.getMasterOrderId()) {
            SyncLog.i("SyncSlave", orderId, "master expired(no ext-service), finish");
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_EXPIRED, orderId);
            ToastUtils.showShort(R.string.tip_sync_master_offline);
            finish();
            return false;
        }
        // Removed from the shared list first, so findAddr and the filter no longer see the order.
        mAllAddrs.remove(addr);
        // Recorded so completeAllOrdersFromGroups and the -4/15 path never add or remove it again.
        mRemovedExpiredIds.add(orderId);
        mSelectedIds.remove(orderId);
        mOnlineIds.remove(orderId);
        mEverOfflineIds.remove(orderId);
        mRecoveringIds.remove(orderId);
        mDeviceStates.remove(orderId);
        if (mPresenter != null) {
            // The presenter drops the connection before the dispatcher gets the smaller selection.
            mPresenter.releaseSlave(orderId);
            mPresenter.getEventDispatcher().setSession(mPresenter.getMasterOrderId(), mSelectedIds);
        }
        if (mScreenshotRefresher != null) {
            mScreenshotRefresher.setOnlineIds(mOnlineIds);
        }
        // 数据变更后重新应用筛选
        applyFilterToGrid();
        // Redrawn after the selection changed, so the count shown drops when a checked device was
        // removed.
        mFloatingWindow.setStatus(getSelectedCountForDisplay(), mPaused);
        SyncLog.i("SyncSlave", orderId, "expired(no ext-service) removed from session");
        return true;
    }

    /**
     * 移除所有不在 aliveIds 中的设备
     *
     * @return 实际移除数
     */
    private int removeExpiredSlaves(Set<Long> aliveIds) {
        // Counts only real removals; a missing master returns false and is not counted.
        int removed = 0;
        // The loop goes over a copy because removeExpiredSlave removes entries from mAllAddrs,
        // which would otherwise throw ConcurrentModificationException during iteration.
        List<SyncControlAddr> snapshot = new ArrayList<>(mAllAddrs);
        for (SyncControlAddr addr : snapshot) {
            if (aliveIds.contains(addr.orderId)) continue;
            if (removeExpiredSlave(addr)) removed++;
        }
        return removed;
    }

    /**
     * 从控重启/恢复出厂完成后补发一次 channelIcon 命令，重新隐藏图标。
     */
    private void sendChannelIconOnce(SyncControlAddr addr) {
        // Builds an order info holding only the id, host and token, enough for the channelIcon
        // command.
        if (addr == null) return;
        com.zalrezo.ddysdk.order.base.bean.DefineOrderInfo info = new com.zalrezo.ddysdk.order.base.bean.DefineOrderInfo();
        info.OrderId = addr.orderId;
        info.DeviceTcpHost = addr.deviceTcpHost;
        info.AntiControlToken = addr.antiControlToken;
        // No callback is passed, so the result of the command is not checked.
        AfterStartOrderMananger.getInstance().channelIcon(info, null);
        SyncLog.i("SyncSlave", addr.orderId, "channelIcon re-hide after reboot/factory-reset recovery");
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister from EventBus, stop polling, dismiss the filter dialog,
        // destroy the presenter, then announce the end of the session.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stopped and set to null so that later callbacks, which check for null, skip their work.
        if (mScreenshotRefresher != null) {
            mScreenshotRefresher.stop();
            mScreenshotRefresher = null;
        }
        if (mFilterWindow != null) {
            mFilterWindow.dismiss();
            mFilterWindow = null;
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // Pairs with the session-started event posted in onCreate, including when onCreate
        // finished early.
        EventBus.getDefault().post(new MyEvent.SyncSessionState(false));
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach this method; the layout is adjusted here step by step.
        SyncLog.i(TAG, "onConfigurationChanged: portrait=" + (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT));
        // The operation view is rotated only once it exists, meaning after setupFloatingUI.
        if (mOperaView != null) {
            mOperaView.setScreenXY();
            HWLiveUIHelper.rotateUI(newConfig.orientation, (RelativeLayout) mRootView);
        }
        // 旋转后统一处理：悬浮球方向 + 位置重算 + 适配器尺寸通知 + 范围/分辨率重算
        mFloatingLayer.post(() -> {
            // The ball follows the window's chosen aspect, not the device orientation, and treats
            // a missing window as portrait.
            boolean portrait = mFloatingWindow == null || mFloatingWindow.isPortrait();
            if (mFloatingBall != null) {
                mFloatingBall.onOrientationChange(portrait);
            }
            if (mFloatingWindow != null) {
                mFloatingWindow.ensureVisibleOnScreen();
                if (mAdapter != null) {
                    mAdapter.onRvSizeChanged();
                }
                // 重算可见范围并刷新截图
                recomputeRangeAndRefresh();
            }
        });
    }

    // ==================== 手势冲突监听 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyEvent.FloatGesture event) {
        // 手势模式下，悬浮球被手势隐藏时按手势位置重新显示
        if (com.zalrezo.ddy.media.utils.LiveControlUtls.getInstance().getIsGesture()
                && mFloatingBall != null && mFloatingBall.isGestureHide()) {
            // Runs on the main thread because of the subscription mode. The ball reappears at the
            // gesture's down Y only in gesture mode, and only when a gesture hid it.
            mFloatingBall.showByGesture(event.downY);
        }
    }

    // ==================== IView 接口实现 ====================

    @Override
    public Intent getCurrentIntent() {
        return getIntent();
    }

    @Override
    public ViewGroup getMediaPlayerLayout() {
        // The presenter renders the master's stream into this container.
        return mMediaPlayerLayout;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Overload added beside the interface method that resolves a string resource before showing
     * it.
     */
    public void showToast(int resId) {
        ToastUtils.showShort(getString(resId));
    }

    // ==================== 主控事件回调（来自 Presenter） ====================

    @Override
    public void onMasterLoadFail(String reason) {
        // Load failure leaves recovery to the retry button on the disconnected view.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            hideLoadingView();
            mDisconnectedView.setVisibility(View.VISIBLE);
            ToastUtils.showShort(R.string.tip_sync_master_connect_failed);
        });
    }

    @Override
    public void onMasterOffline() {
        // The slaves' online state is left alone. The page shows the disconnected view, redraws
        // the count and asks for order status at once, so an unavailable master can end the
        // session quickly.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            // 主控断开不改动从控在线状态；显示断开提示并立即查询一次订单状态
            mDisconnectedView.setVisibility(View.VISIBLE);
            if (mFloatingWindow != null) {
                mFloatingWindow.setStatus(getSelectedCountForDisplay(), mPaused);
            }
            if (mPresenter != null) {
                mPresenter.queryOrderStatusNow();
            }
            // The toast and statistic fire once per outage; the reported master id is 0 if the
            // presenter is missing.
            if (!mMasterOfflineToasted) {
                ToastUtils.showShort(R.string.tip_sync_master_offline);
                mMasterOfflineToasted = true;
                StatisticsManager.getInstance().BuriedPoint("master_offline", StatisticsManager.params("sync_session_id", sessionId(), "master_id", mPresenter != null ? mPresenter.getMasterOrderId() : 0));
            }
        });
    }

    @Override
    public void onSlaveStateChanged(long orderId, String state) {
        // States arrive as plain names and are cached first so onCheckClick can refuse devices
        // that are rebooting or resetting.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (mFloatingWindow == null) return;
            // 缓存状态供勾选判断
            mDeviceStates.put(orderId, state);
            // RECONNECT_TIMEOUT counts as offline with the timeout mark; REBOOTING and
            // FACTORY_RESET only disable the tile; any other state clears all three marks.
            boolean online = "ONLINE".equals(state);
            boolean offline = "OFFLINE".equals(state)
                    || "RECONNECT_TIMEOUT".equals(state);
            boolean timeout = "RECONNECT_TIMEOUT".equals(state);
            boolean disabled = "REBOOTING".equals(state)
                    || "FACTORY_RESET".equals(state);
            SyncLog.i("SyncSlave", orderId, "slaveStateChanged: state=" + state
                    + ", online=" + online + ", offline=" + offline
                    + ", timeout=" + timeout + ", disabled=" + disabled
                    + ", onlineCount=" + mOnlineIds.size());
            if (online) {
                mOnlineIds.add(orderId);
                mFloatingWindow.getAdapter().setSlaveState(orderId, false, false, false);
                // A reconnect statistic is sent only for a device that went offline earlier in
                // this session; removing it from the set limits the statistic to one per outage.
                if (mEverOfflineIds.remove(orderId)) {
                    StatisticsManager.getInstance().BuriedPoint("device_reconnect", StatisticsManager.params("device_id", orderId, "sync_session_id", sessionId()));
                }
            } else if (offline) {
                mOnlineIds.remove(orderId);
                mFloatingWindow.getAdapter().setSlaveState(orderId, true, timeout, false);
                // Every offline report adds the device to the ever-offline set and sends an
                // offline statistic.
                mEverOfflineIds.add(orderId);
                StatisticsManager.getInstance().BuriedPoint("device_offline", StatisticsManager.params("device_id", orderId, "sync_session_id", sessionId()));
                // 掉线后立即查询一次订单状态
                if (mPresenter != null) {
                    mPresenter.queryOrderStatusNow();
                }
            } else {
                mFloatingWindow.getAdapter().setSlaveState(orderId, false, false, disabled);
            }
            // The refresher gets the online set after every change, so offline devices are not
            // polled.
            if (mScreenshotRefresher != null) {
                mScreenshotRefresher.setOnlineIds(mOnlineIds);
            }
        });
    }

    @Override
    public void onMasterConnected() {
        // Connecting hides the loading overlay and shows the operation view but does not start
        // polling; that waits for the first frame.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            hideLoadingView();
            if (mOperaView != null) mOperaView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onMasterFirstFrame() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            // Returns early until setupFloatingViews has built the refresher and the window.
            if (mScreenshotRefresher == null || mFloatingWindow == null) return;
            hideLoadingView();
            // 首帧到达表示主控恢复，重置掉线提示标记
            mMasterOfflineToasted = false;
            if (mDisconnectedView.getVisibility() == View.VISIBLE) {
                SyncLog.e("SyncMaster", "firstFrame but disconnected view visible, hide");
                mDisconnectedView.setVisibility(View.GONE);
            }
            // 主控首帧到达，显示操作 View
            if (mOperaView != null) mOperaView.setVisibility(View.VISIBLE);
            // Polling starts only when the window is expanded; otherwise the ball toggle starts it
            // later.
            if (mFloatingWindow.getVisibility() != View.VISIBLE) {
                SyncLog.i("SyncShot", "firstFrame but float hidden, skip start");
                return;
            }
            if (!mScreenshotRefresher.isRunning()) {
                updateVisibleRange(mFloatingWindow.getRecyclerView());
                mScreenshotRefresher.start();
                mScreenshotRefresher.refreshOnce();
                SyncLog.e("SyncShot", "refresher start by master firstFrame");
            }
        });
    }

    @Override
    public void onMasterSwitched(long newMasterId) {
        // The steps below follow the numbered order: title, refresher sets, selection, then
        // overlay and window.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (mAllAddrs == null || mFloatingWindow == null) return;

            // 清除切换锁定状态
            mFloatingWindow.getAdapter().clearSwitching();
            // The switching mark set in onThumbClick is cleared in the line above, and the
            // disconnected view and offline toast mark are reset for the new master.
            mDisconnectedView.setVisibility(View.GONE);
            mMasterOfflineToasted = false;

            // 1. 切换标题
            SyncControlAddr newMasterAddr = findAddr(newMasterId);
            // If the new master has no address entry, the window keeps its old title.
            if (newMasterAddr != null) {
                String title = (newMasterAddr.orderRemark != null && !newMasterAddr.orderRemark.isEmpty())
                        ? newMasterAddr.orderRemark : String.valueOf(newMasterAddr.orderId);
                mFloatingWindow.switchMaster(newMasterId, title);
            }

            // 2. 更新截图刷新器的主控与在线集合
            if (mScreenshotRefresher != null) {
                // The online set is rebuilt only when the refresher exists.
                mScreenshotRefresher.setMasterId(newMasterId);
                // Rebuilt from scratch: it leaves out the new master and keeps only devices whose
                // address is available and that the presenter reports online.
                mOnlineIds.clear();
                for (SyncControlAddr addr : mAllAddrs) {
                    if (addr.orderId != newMasterId && addr.available && mPresenter.isSlaveOnline(addr.orderId)) {
                        mOnlineIds.add(addr.orderId);
                    }
                }
                mScreenshotRefresher.setOnlineIds(mOnlineIds);
                SyncLog.e("SyncMaster", newMasterId, "switch master local refresh, old=" + mPrevMasterOrderId);
            }

            // 3. 本地重算选择集
            Set<Long> newSelected = SyncSessionPresenter.computeSwitchSlaveSet(
                    mSelectedIds, mPrevMasterOrderId, newMasterId, mAllAddrs);
            // The presenter works out the new set from the previous master recorded in
            // onThumbClick; after a retry that value is 0.
            mSelectedIds.clear();
            mSelectedIds.addAll(newSelected);
            mFloatingWindow.setSelectedIds(mSelectedIds);
            mPresenter.getEventDispatcher().setSession(newMasterId, mSelectedIds);

            // 4. 立刻渲染加载层（计数基于本地 selectedIds）
            int newSelectedCount = getSelectedCountForDisplay();
            // The loading overlay also hides the operation view until the new master connects; the
            // count is based on the new selection.
            showLoadingView(newSelectedCount);
            mFloatingWindow.setStatus(newSelectedCount, mPaused);
            // After a switch the window is always expanded and kept on screen, so polling is
            // started below.
            mFloatingWindow.setVisibility(View.VISIBLE);
            mFloatingWindow.ensurePositionOnScreen();
            // 悬浮窗已展开，启动截图刷新
            if (mScreenshotRefresher != null && !mScreenshotRefresher.isRunning()) {
                updateVisibleRange(mFloatingWindow.getRecyclerView());
                mScreenshotRefresher.start();
                mScreenshotRefresher.refreshOnce();
                SyncLog.e("SyncShot", "refresher start by master switched expand");
            }
        });
    }

    @Override
    public void onMasterSwitchFail() {
        // Failure only clears the switching mark; the master and the previous-master marker stay
        // as they were.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (mFloatingWindow != null) {
                mFloatingWindow.getAdapter().clearSwitching();
            }
        });
    }

    // ==================== 加载状态管理 ====================

    /**
     * 显示同步中的设备数
     */
    private void showLoadingStatus(int selectedCount) {
        // A zero count leaves the status text as it was.
        if (mLoadingStatusText != null && selectedCount > 0) {
            mLoadingStatusText.setVisibility(View.VISIBLE);
            mLoadingStatusText.setText(getString(R.string.sync_in_progress_count, selectedCount));
        }
    }

    /**
     * 显示加载层及进度文字，并隐藏操作 View
     */
    private void showLoadingView(int selectedCount) {
        // showLoadingStatus may leave the text hidden when the count is zero, while the overlay
        // still shows.
        if (mLoadingView == null) return;
        mLoadingView.setVisibility(View.VISIBLE);
        showLoadingStatus(selectedCount);
        if (mOperaView != null) mOperaView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载层（避免重复 gone）
     */
    private void hideLoadingView() {
        // Hides the status text together with the overlay, and only when the overlay is not
        // already gone.
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
            if (mLoadingStatusText != null) mLoadingStatusText.setVisibility(View.GONE);
        }
    }

    // ==================== Helper ====================

    private SyncControlAddr findAddr(long orderId) {
        // Linear search returning the first entry with a matching id, or null before addresses
        // exist.
        if (mAllAddrs == null) return null;
        for (SyncControlAddr addr : mAllAddrs) {
            if (addr.orderId == orderId) return addr;
        }
        return null;
    }

    /**
     * 判断设备是否可切换为主控：地址可用、defendStatus 不为 1、订单状态不在不可用列表中
     */
    private boolean isDeviceAvailable(SyncControlAddr addr) {
        if (addr == null) return false;
        if (!addr.available) return false;
        if (addr.defendStatus == DefendOrder.DEFEND_STATUS_ING) return false;
        // This list is longer than isMasterUnavailableStatus and also blocks switching to devices
        // in statuses such as 3, -4 and 15.
        switch (addr.orderStatus) {
            case 4:
            case 6:
            case -5:
            case -7:
            case -6:
            case -8:
            case 3:
            case -1:
            case -4:
            case 15:
            case 11:
            case 13:
            case 12:
            case -101:
            case -102:
                return false;
            default:
                return true;
        }
    }

    /**
     * UI 显示的已选数量（主控不在已选集合中时计入主控）
     */
    private int getSelectedCountForDisplay() {
        // For example, selected {A, B} with master M not in the set shows 3; with M in the set it
        // shows 2; with no master (0) it shows the set size.
        long master = mPresenter != null ? mPresenter.getMasterOrderId() : 0;
        int count = mSelectedIds.size();
        if (master != 0 && !mSelectedIds.contains(master)) count++;
        return count;
    }

    /** 设备是否参与联动（已选或为主控） */
    private boolean isSyncParticipant(long orderId, long newMasterId) {
        // Despite the parameter name, callers pass the current master id.
        return mSelectedIds.contains(orderId) || orderId == newMasterId;
    }

    private void ensureOperaView() {
        // Runs at most once per activity, and only when the root layout is a RelativeLayout,
        // because the helper adds views to that layout.
        if (mOperaView != null) return;
        if (!(mRootView instanceof RelativeLayout)) return;
        RelativeLayout layout = (RelativeLayout) mRootView;
        // The helper is returned to portrait before the operation view is added when it is
        // currently in landscape.
        if (HWLiveUIHelper.isbIsLand()) {
            HWLiveUIHelper.rotateUI(Configuration.ORIENTATION_PORTRAIT, layout);
        }
        HWLiveUIHelper.showProfessionView(false, layout); // 隐藏专业版视图
        HWLiveUIHelper.addOperaView(this, layout); // 添加操作 View 到布局
        // The added view is found again by its class-name tag.
        mOperaView = layout.findViewWithTag(HWLiveOperaView.class.getSimpleName());
        if (mOperaView != null) {
            // Kept hidden until the master connects or shows its first frame; key presses go to
            // the master through the presenter.
            mOperaView.setVisibility(View.GONE);
            // 按键事件经 presenter.doKeyEvent 转发主控
            mOperaView.setOnKeyListener(keyCode -> mPresenter.doKeyEvent(keyCode));
        }
        // Keeps the ball and window above the newly added operation view.
        mFloatingLayer.bringToFront();
    }

    /**
     * 悬浮窗展开时补拉地址不可用设备的控制地址（已选优先）
     */
    private void ensureUnselectedAddresses() {
        // The flag is set before any work, so repeated expands make no further request. Only retry
        // and completeAllOrdersFromGroups clear it.
        if (mUnselectedAddrRequested || mAllAddrs == null) return;
        mUnselectedAddrRequested = true;

        List<OrderInfoRespone> allOrders =
                BatchOrderSelector.getInstance().getOrderList();
        if (allOrders == null) return;

        // 先找出所有地址缺失的订单（不限已选/未选）
        java.util.Map<Long, OrderInfoRespone> missMap = new java.util.HashMap<>();
        // Collects unavailable addresses whose order exists in the full order list, whether
        // checked or not; addresses without a matching order are skipped.
        for (SyncControlAddr addr : mAllAddrs) {
            if (!addr.available) {
                for (OrderInfoRespone order : allOrders) {
                    if (order.OrderId == addr.orderId) {
                        missMap.put(addr.orderId, order);
                        break;
                    }
                }
            }
        }
        if (missMap.isEmpty()) return;

        // 已选在前、未选在后，使已选设备地址优先刷新
        java.util.List<OrderInfoRespone> selectedSlaves = new java.util.ArrayList<>();
        java.util.List<OrderInfoRespone> unselectedSlaves = new java.util.ArrayList<>();
        // The map's iteration order is unspecified, so the only order guaranteed is checked
        // devices before unchecked ones.
        for (OrderInfoRespone o : missMap.values()) {
            if (mSelectedIds.contains(o.OrderId)) {
                selectedSlaves.add(o);
            } else {
                unselectedSlaves.add(o);
            }
        }
        java.util.List<OrderInfoRespone> toRequest =
                new java.util.ArrayList<>(selectedSlaves.size() + unselectedSlaves.size());
        toRequest.addAll(selectedSlaves);
        toRequest.addAll(unselectedSlaves);

        com.gallelia.ddy.ui.sync.core.SyncLog.i("SyncSession",
                "ensureUnselectedAddresses: total=" + toRequest.size()
                + ", selected=" + selectedSlaves.size()
                + ", unselected=" + unselectedSlaves.size());

        // One request covers every missing address; the request is not repeated on failure.
        SyncControlAddressProvider.getInstance().requestControlAddresses(
                toRequest, new DdyOrderContract.TCallback<List<SyncControlAddr>>() {
                    @Override
                    public void onSuccess(List<SyncControlAddr> addrs) {
                        runOnUiThread(() -> {
                            if (addrs == null || isFinishing() || isDestroyed()) return;

                            // 合并新地址
                            java.util.Map<Long, SyncControlAddr> addrMap = new java.util.HashMap<>();
                            for (SyncControlAddr a : addrs) {
                                addrMap.put(a.orderId, a);
                            }
                            // Merges by position: only available new addresses replace the old
                            // entries, so an unavailable result leaves the old entry in place.
                            for (int i = 0; i < mAllAddrs.size(); i++) {
                                SyncControlAddr newAddr = addrMap.get(mAllAddrs.get(i).orderId);
                                if (newAddr != null && newAddr.available) {
                                    mAllAddrs.set(i, newAddr);
                                }
                            }
                            // 对已选中但 presenter 尚无状态的设备触发重连
                            for (SyncControlAddr addr : addrs) {
                                // Checked devices that the presenter has never connected are
                                // connected now that they have an address.
                                if (addr.available && mSelectedIds.contains(addr.orderId)
                                        && mPresenter.getSlaveState(addr.orderId) == null) {
                                    mPresenter.reconnectSlave(addr);
                                }
                            }
                            mPresenter.getSlaveAddrs();

                            // 更新 mOnlineIds 并推送给截图刷新器
                            if (mScreenshotRefresher != null) {
                                // Every available result joins the online set before the refresher
                                // is told.
                                for (SyncControlAddr addr : addrs) {
                                    if (addr.available) mOnlineIds.add(addr.orderId);
                                }
                                mScreenshotRefresher.setOnlineIds(mOnlineIds);
                            }

                            // Applied again so the grid and the refresher pick up the replaced
                            // entries.
                            applyFilterToGrid();

                            // 主动触发一次截图拉取
                            if (mScreenshotRefresher != null) {
                                mScreenshotRefresher.refreshOnce();
                            }
                        });
                    }

                    @Override
                    public void onFail(com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants errorCode, String errorMsg) {
                        // A failure is only logged; the flag stays set, so there is no automatic
                        // retry until something resets it.
                        SyncLog.w(TAG, "ensureUnselectedAddresses fail: " + errorMsg);
                    }
                });
    }

    /**
     * 配置截图刷新器，并注册滚动/布局监听动态调整可见范围
     */
    private void startScreenshotRefresher(List<SyncControlAddr> allSlaves) {
        // The online set and master id go to the refresher first; the listeners below keep its
        // visible range current.
        mScreenshotRefresher.setOnlineIds(mOnlineIds);
        mScreenshotRefresher.setMasterId(mPresenter.getMasterOrderId());

        RecyclerView rv = mFloatingWindow.getRecyclerView();

        // 滚动时动态调整可见范围
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step updates the range, so polling follows the rows in view.
                updateVisibleRange(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滚动后立即刷新当前可见页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScreenshotRefresher != null && !mScreenshotRefresher.isStopped()) {
                    // When scrolling settles, the newly visible page is fetched at once instead of
                    // waiting for the next round.
                    mScreenshotRefresher.refreshOnce();
                }
            }
        });

        // 首次布局完成后设置分辨率和可见范围
        rv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int orr, int ob) {
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    // A one-shot listener: it removes itself on the first layout with a real size;
                    // later size changes go through recomputeRangeAndRefresh.
                    rv.removeOnLayoutChangeListener(this);
                    updateVisibleRange(rv);
                    updateScreenshotResolution();
                }
            }
        });
    }

    /**
     * 根据 RecyclerView 当前布局更新截图刷新器的可见范围
     */
    private void updateVisibleRange(RecyclerView rv) {
        // The grid must use a GridLayoutManager; the cast throws for any other manager.
        GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
        if (glm == null) return;
        int first = glm.findFirstVisibleItemPosition();
        int last = glm.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            mScreenshotRefresher.setVisibleRange(0, -1); // 全不可见，停止请求
            return;
        }
        // The refresher and the adapter get the same positions, for example 4 to 11; in the empty
        // case above only the refresher is told.
        mScreenshotRefresher.setVisibleRange(first, last);
        mAdapter.setVisibleRange(first, last);
    }

    /**
     * 根据实际 item 宽度更新截图分辨率
     */
    private void updateScreenshotResolution() {
        // Does nothing until the first grid child has been laid out with a positive width.
        if (mScreenshotRefresher == null || mFloatingWindow == null) return;
        RecyclerView rv = mFloatingWindow.getRecyclerView();
        View firstChild = rv.getLayoutManager() != null
                ? rv.getLayoutManager().getChildAt(0) : null;
        if (firstChild == null || firstChild.getWidth() <= 0) return;
        float itemW = firstChild.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are sent in dp. For example, a 270 px item at density 3 gives width 90; height is
        // 270 × 16 / 9 = 480 px, which gives 160.
        int targetW = (int) (itemW / dm.density);
        // 高度按 9:16 计算
        int targetH = (int) ((int) (itemW * 16 / 9f) / dm.density);
        mScreenshotRefresher.setResolution(targetW, targetH, mQuality);
    }

    // ==================== 画质 / 画幅切换 ====================

    private void showQualityMenu(View anchor) {
        String[] qualities = {"流畅", "普通", "高清"};
        // An unknown label gives index -1, which Math.max turns into the first item.
        int curIndex = Math.max(0, java.util.Arrays.asList(qualities).indexOf(mQuality));
        showFabDropdown(anchor, qualities, curIndex, mFloatingWindow.getQualityArrow(), which -> {
            // The choice updates the label, the window and the resolution request together, so the
            // next screenshots use the new quality.
            String q = qualities[which];
            mQuality = q;
            mFloatingWindow.setQuality(q);
            updateScreenshotResolution();
            StatisticsManager.getInstance().BuriedPoint("quality_change", StatisticsManager.params("sync_session_id", sessionId(), "quality_level", q));
            showToast(getString(R.string.tip_quality_switched, q));
        });
    }

    private void showAspectMenu(View anchor) {
        String[] items = {"竖屏", "横屏"};
        // Index 0 is portrait and index 1 landscape, matching the item order above.
        int curIndex = mFloatingWindow.isPortrait() ? 0 : 1;
        showFabDropdown(anchor, items, curIndex, mFloatingWindow.getAspectArrow(), which -> {
            boolean portrait = (which == 0);
            applyAspect(portrait);
        });
    }

    private void applyAspect(boolean portrait) {
        // Choosing the current aspect does nothing, so no statistic is sent.
        if (mFloatingWindow.isPortrait() == portrait) return;
        mFloatingWindow.setAspect(portrait);
        // Posted so the window has its new size before it is moved back on screen and the
        // resolution is recomputed.
        mFloatingWindow.post(() -> {
            mFloatingWindow.ensureVisibleOnScreen();
            updateScreenshotResolution();
        });
        String type = portrait ? "portrait" : "landscape";
        StatisticsManager.getInstance().BuriedPoint("aspect_change", StatisticsManager.params("sync_session_id", sessionId(), "aspect_type", type));
    }

    /**
     * 在 anchor 下方弹出下拉菜单（PopupWindow + ListView）
     */
    private void showFabDropdown(View anchor, String[] items, int currentIndex,
                                  View arrowView, IntConsumer callback) {
        // A popup needs a live activity and an anchor attached to a window, so otherwise the menu
        // is not shown.
        if (isFinishing() || isDestroyed()) return;
        if (anchor == null || !anchor.isAttachedToWindow()) return;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_fab_menu, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // The current item is drawn bold in the brand colour; other rows are reset because
                // the adapter reuses row views.
                if (position == currentIndex) {
                    tv.setTextColor(getResources().getColor(R.color.brand_primary));
                    tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.text_regular));
                    tv.setTypeface(null, android.graphics.Typeface.NORMAL);
                }
                return tv;
            }
        };

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        float d = getResources().getDisplayMetrics().density;
        // Sizes in px: 80 dp wide and 32 dp per item, so 3 items at density 3 give 240 × 288.
        int popupW = (int) (80 * d);
        int itemH = (int) (32 * d);
        int popupH = itemH * items.length;

        // A focusable popup together with outside-touchable lets a touch outside the menu dismiss
        // it.
        PopupWindow popup = new PopupWindow(listView, popupW, popupH, true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fab_menu));
        popup.setOutsideTouchable(true);
        popup.setElevation((int) (8 * d));
        // With clipping off, the popup may be placed partly outside the screen.
        popup.setClippingEnabled(false);

        // 菜单打开时箭头旋转到 180°，关闭恢复
        if (arrowView != null) {
            // The arrow turns while the menu is open and turns back in the dismiss listener,
            // whichever way the menu closes.
            arrowView.animate().rotation(180f).setDuration(150).start();
        }
        popup.setOnDismissListener(() -> {
            if (arrowView != null) {
                arrowView.animate().rotation(0f).setDuration(150).start();
            }
        });

        // The choice is applied before dismissing, so the arrow turns back after the change.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            callback.accept(position);
            popup.dismiss();
        });

        // 锚点下方 4dp，水平居中
        int offsetY = (int) (4 * d);
        // Centers the popup under the anchor; for example, a 120 px anchor with a 240 px popup
        // gives x = -60.
        int x = anchor.getWidth() / 2 - popupW / 2;
        // 底部边界检测，放不下时改为向上弹出
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Flips above the anchor when it would run past the bottom. Anchor top 2200, height 100,
        // offset 12, popup 288, screen 2400: 2600 > 2400, so offsetY = -400 and the popup ends 12
        // px above the anchor.
        if (loc[1] + anchor.getHeight() + offsetY + popupH > screenHeight) {
            offsetY = -(anchor.getHeight() + popupH + offsetY);
        }
        popup.showAsDropDown(anchor, x, offsetY, Gravity.START);
    }

    // ==================== 筛选面板 ====================

    private SyncFilterPanel.FilterCondition mFilter;

    private void showFilterPanel(View anchor) {
        // Same guards as the dropdown: no dialog for a dying activity or a detached anchor.
        if (isFinishing() || isDestroyed()) return;
        if (anchor == null || !anchor.isAttachedToWindow()) return;

        // A fresh panel each time, filled from the current groups and the current filter.
        SyncFilterPanel panel = new SyncFilterPanel(this);
        panel.setGroups(mGroups);
        panel.applyCondition(mFilter);
        panel.setOnFilterApplyListener(new SyncFilterPanel.OnFilterApplyListener() {
            @Override
            public void onApply(SyncFilterPanel.FilterCondition cond) {
                // The sort type is carried over from the current filter, or from the saved state
                // before a filter exists; the panel's value is discarded.
                com.gallelia.ddy.ui.change.bean.FilterState st = com.gallelia.ddy.ui.change.bean.FilterState.load();
                cond.sortType = mFilter != null ? mFilter.sortType : st.sortType;
                mFilter = cond;
                // The status choice is saved under its own key, and the sort direction in the
                // shared FilterState; the group and search text are kept only in mFilter.
                SPUtils.getInstance().put("sync_filter_status_index", cond.statusIndex);
                st.sortUp = cond.sortAsc;
                st.save();
                applyFilterToGrid();
                // For example, search "abc", group 7, status 2, ascending gives
                // "has_search|g7|s2|asc".
                String filterState = (TextUtils.isEmpty(cond.searchText) ? "no_search" : "has_search")
                        + "|g" + cond.groupId + "|s" + cond.statusIndex + "|" + (cond.sortAsc ? "asc" : "desc");
                StatisticsManager.getInstance().BuriedPoint("fab_filter_apply", StatisticsManager.params("sync_session_id", sessionId(), "filter_state", filterState));
                if (mFilterWindow != null && mFilterWindow.isShowing()) mFilterWindow.dismiss();
            }

            @Override
            public void onReset() {
                // Reset loads the saved group and sort from outside, then forces descending order
                // and "all" statuses; nothing is saved and the dialog stays open.
                mFilter = new SyncFilterPanel.FilterCondition();
                applyExternalFilter(mFilter);
                mFilter.sortAsc = false;
                mFilter.statusIndex = 0;
                applyFilterToGrid();
                StatisticsManager.getInstance().BuriedPoint("fab_filter_reset", StatisticsManager.params("sync_session_id", sessionId()));
            }
        });
        // Closing from inside the panel dismisses the dialog only if it is showing.
        panel.setOnCloseListener(() -> {
            if (mFilterWindow != null && mFilterWindow.isShowing()) mFilterWindow.dismiss();
        });

        // 用 Dialog 承载筛选面板
        Dialog dlg = new Dialog(this);
        // A plain dialog gives the panel its own window, which is why touch checks use raw screen
        // coordinates.
        dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dlg.setContentView(panel);
        dlg.setCanceledOnTouchOutside(true);
        android.view.Window win = dlg.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            win.setDimAmount(0f); // 无遮罩，仅点外部关闭
        }

        // Stored before it is shown so isTouchOnFloatingUI and onDestroy can see it.
        mFilterWindow = dlg;
        // 宽度取悬浮窗宽度（不小于 320dp），高度 WRAP_CONTENT
        mFloatingWindow.post(() -> {
            // The posted step may run after the activity or the window has gone; the dialog is
            // then never shown.
            if (isFinishing() || isDestroyed()) return;
            if (mFloatingWindow == null || !mFloatingWindow.isAttachedToWindow()) return;
            int w = mFloatingWindow.getWidth();
            // A window that has not been measured yet (width 0) also means the dialog is not
            // shown.
            if (w <= 0) return;
            // 最小宽度 320dp
            int minW = (int) (320 * getResources().getDisplayMetrics().density + 0.5f);
            // Never narrower than 320 dp; at density 3 that is 960 px, so a 700 px window gives a
            // 960 px panel.
            w = Math.max(w, minW);
            ViewGroup.LayoutParams pLp = panel.getLayoutParams();
            if (pLp == null) pLp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            else { pLp.width = w; }
            panel.setLayoutParams(pLp);

            // 与悬浮窗左对齐，超出屏幕右边时向左收回
            int[] loc = new int[2];
            mFloatingWindow.getLocationInWindow(loc);
            int x = loc[0];
            int screenW = getResources().getDisplayMetrics().widthPixels;
            // Pulled back left when it would pass the right edge; screen 1080, x 300, width 960
            // gives x = 120.
            if (x + w > screenW) x = Math.max(0, screenW - w);

            // 设置窗口尺寸与位置
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = w;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            // Top edge lines up with the top of the floating window.
            lp.y = loc[1];
            win.setAttributes(lp);
            dlg.show();
        });
    }

    /** 加载外部状态（分组/排序），不覆盖状态筛选 */
    private void applyExternalFilter(SyncFilterPanel.FilterCondition cond) {
        // A group id of -1 means no group filter; the sort settings come from the shared
        // FilterState.
        cond.groupId = SPUtils.getInstance().getLong("selected_group_id", -1L);
        com.gallelia.ddy.ui.change.bean.FilterState st = com.gallelia.ddy.ui.change.bean.FilterState.load();
        cond.sortType = st.sortType;
        cond.sortAsc = st.sortUp;
    }

    private SyncFilterPanel.FilterCondition buildInitialFilter() {
        SyncFilterPanel.FilterCondition cond = new SyncFilterPanel.FilterCondition();
        applyExternalFilter(cond);
        // 首次进入默认"全部"(0)，之后记住用户选择
        if (SPUtils.getInstance().getBoolean("sync_filter_initialized", false)) {
            // After the first visit the saved status choice is used; the first visit sets the flag
            // and starts at 0.
            cond.statusIndex = SPUtils.getInstance().getInt(
                    "sync_filter_status_index", 0);
        } else {
            cond.statusIndex = 0;
            SPUtils.getInstance().put("sync_filter_initialized", true);
        }
        return cond;
    }

    private void applyFilterToGrid() {
        // Filters the presenter's full address list, keeping the master's position only for the
        // log line at the end.
        List<com.gallelia.ddy.ui.sync.model.SyncControlAddr> all = mPresenter.getAllAddrs();
        List<com.gallelia.ddy.ui.sync.model.SyncControlAddr> filtered = new ArrayList<>();
        long masterId = mPresenter.getMasterOrderId();
        int masterIdx = -1;
        // 搜索词按空格/逗号拆分，多个关键字 OR 匹配
        final String query = (mFilter == null || mFilter.searchText.isEmpty())
                ? null : mFilter.searchText.toLowerCase();
        // Splits on spaces, ASCII commas and full-width commas; "ab, cd，ef" gives ab, cd, ef. A
        // leading separator leaves an empty first token, which the loop skips.
        final String[] keywords = (query == null) ? null : query.split("[\\s,，]+");

        for (com.gallelia.ddy.ui.sync.model.SyncControlAddr a : all) {
            // 搜索词过滤：设备id前缀+设备id / 备注 / 手机型号，匹配任一即保留
            if (keywords != null && keywords.length > 0) {
                String remark = a.orderRemark != null ? a.orderRemark.toLowerCase() : "";
                String prefix = a.orderIdPrefix != null ? a.orderIdPrefix.toLowerCase() : "";
                // The id match uses prefix plus number; with prefix "ab" and id 123, the keyword
                // "123" or "ab1" matches.
                String fullId = prefix + String.valueOf(a.orderId);
                String phone = a.phoneName != null ? a.phoneName.toLowerCase() : "";
                boolean matched = false;
                for (String kw : keywords) {
                    if (kw.isEmpty()) continue;
                    if (fullId.contains(kw)
                            || remark.contains(kw) || phone.contains(kw)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) continue;
            }
            // 分组过滤
            if (mFilter != null && mFilter.groupId != -1L) {
                // Orders with no group mapping are hidden whenever a group is chosen, including
                // before the groups arrive.
                Long gid = mOrderGroupMap.get(a.orderId);
                if (gid == null || gid != mFilter.groupId) continue;
            }
            // 状态过滤
            if (mFilter != null && mFilter.statusIndex != 0) {
                boolean ok = false;
                // Status index 1 keeps statuses 2 and 14, index 2 keeps 5, index 3 keeps 7; any
                // other index hides every device.
                switch (mFilter.statusIndex) {
                    case 1: ok = (a.orderStatus == 2 || a.orderStatus == 14); break;
                    case 2: ok = (a.orderStatus == 5); break;
                    case 3: ok = (a.orderStatus == 7); break;
                }
                if (!ok) continue;
            }
            // Index taken before sorting; it is recomputed below when a filter exists.
            if (a.orderId == masterId) masterIdx = filtered.size();
            filtered.add(a);
        }
        if (mFilter != null) {
            // Sorting runs only when a filter exists; the master's index is then found again in
            // the sorted order.
            SyncSessionPresenter.sortByExternal(filtered, mFilter.sortType, mFilter.sortAsc);
            // 排序后重算主控位置
            masterIdx = -1;
            for (int i = 0; i < filtered.size(); i++) {
                if (filtered.get(i).orderId == masterId) { masterIdx = i; break; }
            }
        }
        // 是否处于筛选状态（搜索词/分组/状态任一生效）
        boolean filtering = mFilter != null && (!mFilter.searchText.isEmpty()
                || mFilter.groupId != -1L || mFilter.statusIndex != 0);
        // The window is told whether any search, group or status filter is active, along with the
        // filtered list.
        mFloatingWindow.setDevices(filtered, filtering);
        mFloatingWindow.setMasterId(masterId);
        if (mScreenshotRefresher != null) {
            // The refresher gets the same filtered list, so devices hidden by the filter are not
            // polled.
            mScreenshotRefresher.setSlaves(filtered);
            mScreenshotRefresher.setMasterId(masterId);
        }
        if (masterIdx >= 0) {
            SyncLog.i("SyncMaster", masterId, "grid contains master at idx=" + masterIdx);
        }
    }

    /**
     * dp 转 px
     */
    private int dp(int dp) {
        // Rounds to the nearest pixel, so 10 dp at density 2.625 gives 26.25 + 0.5, which becomes
        // 26.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // ==================== 订单分组 ====================

    private void requestOrderGroups() {
        // Asynchronous; on success the group map, the order cache and the grid are updated
        // together on the UI thread.
        new com.gallelia.ddy.ui.manage.model.OrderGroupInfoModel()
                .requestAllOrderGroupInfo(new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object o) {
                        runOnUiThread(() -> {
                            if (isFinishing() || isDestroyed()) return;
                            BaseResultWrapper wrapper = (BaseResultWrapper) o;
                            // Only a result code of 1 with data is used; anything else leaves the
                            // previous groups in place.
                            if (wrapper != null && wrapper.code == 1 && wrapper.data != null) {
                                mGroups = (List<OrderGroupRespone>) wrapper.data;
                                buildOrderGroupMap(mGroups);
                                completeAllOrdersFromGroups();
                                applyFilterToGrid();
                            }
                        });
                    }

                    @Override
                    public void uiDataError(Exception e) {
                        SyncLog.w(TAG, "requestOrderGroups fail: " + e.getMessage());
                    }
                });
    }

    /**
     * 分组数据到达后，用其中的订单补齐 BatchOrderSelector 的订单缓存，
     * 并为会话中缺失的订单补建占位地址。
     */
    private void completeAllOrdersFromGroups() {
        // Flattens the orders of every group into one list, skipping groups without orders.
        if (mGroups == null || mGroups.isEmpty()) return;
        java.util.List<OrderInfoRespone> detailed = new java.util.ArrayList<>();
        for (OrderGroupRespone g : mGroups) {
            if (g.getOrderList() == null) continue;
            detailed.addAll(g.getOrderList());
        }
        if (detailed.isEmpty()) return;
        // 更新全量订单缓存
        BatchOrderSelector.getInstance().setOrderList(detailed);

        // The selector's order cache is replaced even when the session has no addresses yet.
        if (mAllAddrs == null) return;
        java.util.Set<Long> known = new java.util.HashSet<>();
        for (SyncControlAddr a : mAllAddrs) known.add(a.orderId);
        boolean added = false;
        for (OrderInfoRespone o : detailed) {
            // 已因过期移除过或本就在会话里的跳过
            if (mRemovedExpiredIds.contains(o.OrderId)) continue;
            // Orders already in the session, or removed as expired, get no placeholder.
            if (known.contains(o.OrderId)) continue;
            // 补建占位地址
            mAllAddrs.add(SyncControlAddr.placeholder(o));
            added = true;
        }
        // 展开态下补拉新增设备的地址
        if (added && mFloatingWindow != null && mFloatingWindow.getVisibility() == View.VISIBLE) {
            // New placeholders get a second address request only while the window is expanded; the
            // flag is cleared to allow it.
            mUnselectedAddrRequested = false;
            ensureUnselectedAddresses();
        }
    }

    private void buildOrderGroupMap(List<OrderGroupRespone> groups) {
        // Rebuilt from scratch; an order listed in two groups maps to the later one.
        mOrderGroupMap.clear();
        if (groups == null) return;
        for (OrderGroupRespone g : groups) {
            if (g.getOrderList() == null) continue;
            for (SelectDeviceOrderResponse o : g.getOrderList()) {
                mOrderGroupMap.put(o.OrderId, g.getGroupID());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it sends a statistic and opens the confirm dialog with the
        // back-specific text.
        StatisticsManager.getInstance().BuriedPoint("back_press", StatisticsManager.params("sync_session_id", sessionId()));
        showExitConfirm(true);
    }

    private String sessionId() {
        // An empty id before the presenter exists, so statistics can still be sent.
        return mPresenter != null ? mPresenter.getSessionId() : "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are also forwarded to the master; the event still goes on to the default
        // handling.
        if (mPresenter != null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mPresenter.doKeyEvent(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 手势拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture helper sees every touch but never consumes it; normal dispatch always
        // follows.
        mGestureTouch.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** 判断触摸是否在悬浮UI或对话框区域（这些区域消费事件，不应转发给主控） */
    private boolean isTouchOnFloatingUI(MotionEvent event) {
        // Raw screen coordinates are used because the filter dialog is a separate window with its
        // own coordinate space.
        float x = event.getRawX();
        float y = event.getRawY();

        // 筛选面板 Dialog 窗口（独立窗口，不在 mFloatingLayer 体系内）
        if (mFilterWindow != null && mFilterWindow.isShowing() && mFilterWindow.getWindow() != null) {
            // The dialog is checked by its decor view, which covers the whole dialog window.
            if (isPointInView(mFilterWindow.getWindow().getDecorView(), x, y)) return true;
        }

        // 悬浮窗
        if (mFloatingWindow != null && mFloatingWindow.getVisibility() == View.VISIBLE) {
            if (isPointInView(mFloatingWindow, x, y)) return true;
        }

        // 悬浮球
        if (mFloatingBall != null && mFloatingBall.getVisibility() == View.VISIBLE) {
            if (isPointInView(mFloatingBall, x, y)) return true;
        }

        return false;
    }

    /** 判断原始屏幕坐标是否在指定 view 范围内 */
    private boolean isPointInView(View v, float rawX, float rawY) {
        int[] loc = new int[2];
        // Edges are inclusive: a view at (100, 200) sized 300 × 400 covers x from 100 to 400 and y
        // from 200 to 600.
        v.getLocationOnScreen(loc);
        return rawX >= loc[0] && rawX <= loc[0] + v.getWidth()
                && rawY >= loc[1] && rawY <= loc[1] + v.getHeight();
    }

    private void showExitConfirm(boolean fromBack) {
        SyncConfirmDialog dialog = new SyncConfirmDialog(this);
        dialog.setTipTitle(getString(R.string.dialog_exit_sync_title));
        // The message depends on whether back or an exit button opened the dialog; cancel does
        // nothing.
        dialog.setTipText(fromBack ? getString(R.string.dialog_exit_sync_from_back) : getString(R.string.dialog_exit_sync_confirm));
        dialog.setConfirmText(getString(R.string.btn_confirm_exit));
        dialog.setCancelText(getString(R.string.btn_cancel));
        dialog.setConfirmCallback(new com.gallelia.ddy.ui.dialog.inf.ICommonTipCallBack() {
            @Override
            public void onOK() {
                // The selection is written back before finish so the device list shows what was
                // controlled.
                syncSelectionToBatchSelector();
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 退出联动会话时，将当前选择（含切换主控后的变化）同步进 BatchOrderSelector，
     * 让设备列表复选框反映联动中的实际控制状态（含当前主控）。
     */
    private void syncSelectionToBatchSelector() {
        // With no stored order list there is nothing to write back and the selector is left as it
        // was.
        List<OrderInfoRespone> stored = BatchOrderSelector.getInstance().getOrderList();
        if (stored == null || stored.isEmpty()) return;

        // 会话最终全集：已选 + 当前主控
        Set<Long> finalIds = new HashSet<>(mSelectedIds);
        // The master is added even if it is not in the checked set.
        long curMaster = mPresenter.getMasterOrderId();
        if (curMaster != 0) finalIds.add(curMaster);

        // 清空后按原订单顺序重选
        BatchOrderSelector.getInstance().clearSelection();
        // The selection is cleared, then refilled in the stored order; stored [A, B, C, D] with
        // final ids {D, B} selects B then D.
        List<OrderInfoRespone> picked = new ArrayList<>();
        for (OrderInfoRespone o : stored) {
            if (finalIds.contains(o.OrderId)) picked.add(o);
        }
        // When none of the final ids is in the stored list, the selection stays empty.
        if (!picked.isEmpty()) {
            BatchOrderSelector.getInstance().selectAll(picked);
        }
    }
}
