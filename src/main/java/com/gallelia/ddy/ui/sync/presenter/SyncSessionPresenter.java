/*
 * Runs a multi-device sync session. initSession picks one address as master, requests its order
 * start and builds an MWYSdkBean from the reply, then plays it through an IHwyManager chosen by
 * device type. The selected slaves are connected once the master's first frame arrives or a 3 s
 * timer fires, whichever comes first. Touches on the master view are normalized, buffered per
 * gesture and sent as one batch string through SyncEventDispatcher, and keys go to the master and
 * are broadcast as well. switchMaster and the CHANGE_MEDIA rebuild stop the old manager
 * asynchronously and guard their callbacks with mChangeSeq plus manager identity. Manager action
 * codes drive the display gate, offline detection and switch timing, and destroy cancels the
 * timers, unregisters from EventBus and restores the useOutIme flag.
 */
package com.gallelia.ddy.ui.sync.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.JsonUtil;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.lingyi.LyyManager;
import com.zalrezo.ddy.media.media.ActionCode;
import com.zalrezo.ddy.media.media.CustomInputHelper;
import com.zalrezo.ddy.media.media.HwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddy.net.utils.DomainUtils;
import com.zalrezo.ddysdk.device.media.DdyOrderHelperEx;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.DefendOrder;
import com.zalrezo.ddysdk.order.base.bean.ImageQualityCfgRespone;
import com.zalrezo.ddysdk.order.base.bean.NoticeSyncInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.rentario.sdk.media.ali.AliManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.manager.live.HuaweiCommandManager;
import com.gallelia.ddy.tools.utils.OrdersUtils;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.change.bean.FilterState;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.sync.contract.SyncSessionContract;
import com.gallelia.ddy.ui.sync.core.SlaveDeviceState;
import com.gallelia.ddy.ui.sync.core.SyncAlertMonitor;
import com.gallelia.ddy.ui.sync.core.SyncDiagReporter;
import com.gallelia.ddy.ui.sync.core.SyncEventDispatcher;
import com.gallelia.ddy.ui.sync.core.SyncInputProxy;
import com.gallelia.ddy.ui.sync.core.SyncLog;
import com.gallelia.ddy.ui.sync.core.SyncSlaveController;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;
import com.gallelia.ddy.ui.ysj.bean.respone.GroupOrderListResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.QualityDefinition;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.yd.yunapp.media.ApaasManager;
import com.yd.yunapp.media.BdyManager;
import com.yd.yunapp.media.utils.ApaasSignerParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多设备同步会话 Presenter：
 *
 * <p>1) 主控：按显式 orderId 下号，用 IHwyManager 播流与操作
 * 2) 从机：由 SyncSlaveController 管理连接池，主控的触摸/按键经 SyncEventDispatcher 广播到从机
 * 3) 切主：异步停掉旧主后重建新主，旧主可用时并入从机池
 * 4) SyncDiagReporter 上报会话各阶段诊断数据
 * 5) 会话期间开启 setUseOutIme(true)，退出时还原
 */
public class SyncSessionPresenter implements SyncSessionContract.IPresenter, IHwyManagerListener {

    private static final String TAG = "SyncMaster";

    // 定时轮询订单状态并回传给视图
    private final Handler mOrderPollHandler = new Handler(Looper.getMainLooper());
    private static final long ORDER_POLL_INTERVAL_MS = 30_000L;
    /**
     * Non-null while polling is active; startOrderStatusPoll uses it to avoid scheduling a second
     * chain, and destroy removes it and sets it back to null.
     */
    private Runnable mOrderPollTask;

    private final SyncSessionContract.IView iView;
    private final Activity mActivity;
    /**
     * Platform touch slop in pixels; a MOVE before the drag starts is dropped while both axis
     * deltas, scaled back to pixels, stay under this value.
     */
    private final int mTouchSlopPx;
    private final SyncSlaveController mSlaveController;
    /**
     * Receives every outgoing broadcast (batch touches, keys, pause state) and holds the current
     * slave id set that initSlaves and updateSlavePoolOnSwitch read.
     */
    private final SyncEventDispatcher mEventDispatcher;

    /**
     * Replaced by connectMaster and startNewMasterManager; isStaleMasterChange compares it by
     * reference with the manager captured when an async stop was started.
     */
    private IHwyManager mMasterManager;
    private MWYSdkBean mMasterSdkBean;
    /**
     * Set during master selection, then overwritten by a finished switch or a rebuild;
     * getSlaveAddrs and initSlaves exclude this id from the slave side.
     */
    private long mMasterOrderId;
    /**
     * Kept as passed to initSession, including unavailable entries; getAllAddrs hands out a copy,
     * while computeSwitchSlaveSet reads this list directly.
     */
    private List<SyncControlAddr> mAllAddrs;

    // 兜底：主控首帧 3s 内未到也开始连接从机
    private static final long MASTER_FIRST_FRAME_TIMEOUT_MS = 3_000L;
    /**
     * Main-thread handler for the slave fallback, the orientation timeout and rebuilds posted from
     * other threads, so those callbacks run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending 3 s slave fallback; kept so a new initSession or destroy can remove it before it
     * runs.
     */
    private Runnable mInitSlavesFallback;
    /**
     * Bumped by every switch, every rebuild and destroy; an async stop callback only continues if
     * the value it captured still matches.
     */
    private int mChangeSeq = 0;       // 主控变更序号
    /**
     * Set while a CHANGE_MEDIA rebuild is in progress; touches are dropped, keys skip the master,
     * and offline codes are ignored until it clears.
     */
    private volatile boolean mRebuilding;
    /**
     * Set from the start of switchMaster until the new manager starts or the switch fails; it has
     * the same blocking effect as mRebuilding.
     */
    private volatile boolean mSwitching;
    /**
     * Armed after the master order starts; the first of either the master's first frame or the
     * fallback clears it and runs initSlaves, so slaves connect once per session.
     */
    private boolean mPendingInitSlaves = false;
    // ── Presenter ──
    /** 构造时记录原值并开启 setUseOutIme(true)，destroy 时还原 */
    private boolean mOrigUseOutIme;
    // ── 自动画质：按延迟档位计数 ──
    private int mPingHighTimes = 0;
    /**
     * At most one of the three latency counters is non-zero, because each ping resets the other
     * two, so only consecutive samples in the same band count.
     */
    private int mPingStdTimes = 0;
    private int mPingFluentTimes = 0;
    /**
     * Starts as High, so a first run of fast pings posts no event; only a band different from the
     * last applied one posts a quality change.
     */
    private QualityDefinition mAutoCurrent = QualityDefinition.High;
    // ── 触摸缓冲：一个手势 DOWN..UP 缓冲后整体广播到从机 ──
    private final List<CachedTouchEvent> mTouchBuffer = new ArrayList<>();
    /**
     * Timestamp of the gesture's DOWN; it is passed as the start time of the broadcast batch.
     */
    private long mGestureStartTs;
    /**
     * Normalized coordinates of the first DOWN pointer, NaN until any DOWN has been seen; the
     * jitter check is skipped while these are NaN.
     */
    private float mGestureDownX = Float.NaN;
    private float mGestureDownY = Float.NaN;
    /**
     * Once true for a gesture, later MOVEs are buffered without the slop check; it resets on each
     * DOWN.
     */
    private boolean mDragStarted = false;

    /**
     * Created on the first initSession that has addresses and reused by later ones; destroy stops
     * it and sets it back to null.
     */
    private SyncAlertMonitor mAlertMonitor;
    private String mSessionId;
    /**
     * Zero until a session is entered; destroy then reports a duration of 0 rather than time since
     * the epoch.
     */
    private long mSessionStartMs;

    public SyncSessionPresenter(SyncSessionContract.IView view, Activity activity) {
        this.iView = view;
        this.mActivity = activity;
        // Read from ViewConfiguration of the given activity once, so the threshold matches the
        // device density.
        this.mTouchSlopPx = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.mSlaveController = new SyncSlaveController();
        this.mEventDispatcher = new SyncEventDispatcher(mSlaveController);
        // Only the new state's enum name is passed to the view; the old state and the reason are
        // dropped here.
        mSlaveController.setOnSlaveStateChangeListener((orderId, oldState, newState, reason) ->
                iView.onSlaveStateChanged(orderId, newState.name()));
        // 开启外部输入法通路，退出还原
        mOrigUseOutIme = LiveControlUtls.getInstance().isUseOutIme();
        // The flag is written only when it was off; destroy writes mOrigUseOutIme back, so a value
        // that was already on stays on.
        if (!mOrigUseOutIme) {
            LiveControlUtls.getInstance().setUseOutIme(true);
        }
        // Registration is needed for onEventMainThread, which also receives the ChangeVideoQuality
        // events that upPing posts itself; destroy unregisters.
        EventBus.getDefault().register(this);
    }

    // 会话初始化：选主、下号、连接主控；从机在主控首帧后连接

    public void initSession(List<SyncControlAddr> addrs) {
        // Zero means no preferred master, which leaves the choice to sort order and device status.
        initSession(addrs, 0L);
    }

    /** 指定首选主控（为0或不可用时取排序后首个可运行设备，再兜底首个可用设备） */
    public void initSession(List<SyncControlAddr> addrs, long preferMasterId) {
        // 取消上一轮未触发的从机兜底任务
        if (mInitSlavesFallback != null) {
            // Without this, a fallback from an earlier initSession could still fire and connect
            // slaves for the wrong master.
            mMainHandler.removeCallbacks(mInitSlavesFallback);
            mInitSlavesFallback = null;
        }
        mPendingInitSlaves = false;
        // Clears the connected and first-frame flags and any orientation timeout, so callbacks
        // from a previous master cannot reveal the new one.
        resetMasterOrientationGate();
        // Stored before the empty check, so after a failed init getAllAddrs reflects the list that
        // was passed in, even when it is empty.
        mAllAddrs = addrs;

        if (addrs == null || addrs.isEmpty()) {
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_START_FAIL, 0L, "err", "无选中设备");
            iView.onMasterLoadFail("无选中设备");
            return;
        }
        // A random UUID with the dashes removed (32 hex characters), shared as trace id by SyncLog
        // and the slave controller.
        mSessionId = UUID.randomUUID().toString().replace("-", "");
        SyncLog.setTraceId(mSessionId);
        mSlaveController.setTraceId(mSessionId);

        // 异常监测
        if (mAlertMonitor == null) {
            mAlertMonitor = new SyncAlertMonitor(mEventDispatcher, mSlaveController);
            mAlertMonitor.start();
        }

        // 1) 选主：按筛选条件排序，优先指定设备，跳过不可用及不可作主控的设备；最末兜底首个可用
        FilterState fs = FilterState.load();
        // Sorting a copy leaves the caller's list and mAllAddrs in their original order.
        List<SyncControlAddr> sorted = new ArrayList<>(addrs);
        sortByExternal(sorted, fs.sortType, fs.sortUp);
        SyncControlAddr master = null;
        // The preferred id is only used when that entry is both available and runnable; otherwise
        // selection falls through to the sorted scan.
        if (preferMasterId != 0) {
            for (SyncControlAddr a : sorted) {
                if (a.orderId == preferMasterId && a.available && isRunnableForMaster(a)) { master = a; break; }
            }
        }
        // Example: sorted [A(available, orderStatus 5), B(available, runnable)] gives B; if B were
        // missing, A becomes master as the first available entry even though it is not runnable.
        if (master == null) {
            SyncControlAddr firstAvail = null;
            for (SyncControlAddr a : sorted) {
                if (!a.available) continue;
                if (firstAvail == null) firstAvail = a;
                if (isRunnableForMaster(a)) { master = a; break; }
            }
            // At this point the master may be an entry that isRunnableForMaster rejects; only
            // availability is guaranteed.
            if (master == null) master = firstAvail;
        }

        if (master == null) {
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_START_FAIL, 0L, "err", "无可用设备");
            iView.onMasterLoadFail("无可用设备");
            return;
        }
        mMasterOrderId = master.orderId;

        // 2) 埋点：进入会话，带上完整设备列表
        List<String> ids = new ArrayList<>();
        // Every passed id is reported, including the master and unavailable devices.
        for (SyncControlAddr a : addrs) ids.add(String.valueOf(a.orderId));
        StatisticsManager.getInstance().BuriedPoint("enter_sync_session",
                StatisticsManager.params("master_id", mMasterOrderId, "device_ids", ids, "sync_session_id", mSessionId));
        // Counters are reset before SESSION_ENTER, so the EXIT_SUMMARY counts in destroy cover
        // only this session.
        SyncDiagReporter.reset();
        mSessionStartMs = System.currentTimeMillis();
        // The slave count is the total number of passed addresses minus one, whether or not those
        // addresses are available.
        SyncDiagReporter.report(SyncDiagReporter.Point.SESSION_ENTER, mMasterOrderId, "slave_count", addrs.size() - 1);
        SyncLog.i("SyncSession", "enter: masterId=" + mMasterOrderId + ", slaveCount=" + (addrs.size() - 1) + ", addrs=" + addrs.size());


        // Captured for the failure callback, so the reported id is the device that was actually
        // requested even if mMasterOrderId changes in between.
        final SyncControlAddr lockedMaster = master;

        // 3) 下号 → 拿 DdyOrderStatusAlterRespone → connectMaster
        requestOrderStart(master, new DdyOrderContract.TCallback<DdyOrderStatusAlterRespone>() {
            @Override
            public void onSuccess(DdyOrderStatusAlterRespone response) {
                // The bean must be built first, because connectMaster fails with
                // "mMasterSdkBean==null" without it.
                buildMasterSdkBean(response);
                connectMaster();

                // 兜底：主控首帧 3s 内未到也开始连接从机
                mPendingInitSlaves = true;
                // The runnable re-checks the flag, so it does nothing if the first frame already
                // started the slaves.
                mInitSlavesFallback = () -> {
                    if (mPendingInitSlaves) {
                        mPendingInitSlaves = false;
                        SyncLog.e("SyncSlave", "initSlaves start by 3s fallback");
                        SyncDiagReporter.report(SyncDiagReporter.Point.INIT_SLAVES_FALLBACK, mMasterOrderId);
                        initSlaves();
                        startOrderStatusPoll();
                    }
                };
                // The 3 s countdown starts after the master connect request is issued, not when
                // initSession was called.
                mMainHandler.postDelayed(mInitSlavesFallback, MASTER_FIRST_FRAME_TIMEOUT_MS);
                SyncLog.e("SyncSlave", "initSlaves pending master firstFrame");
            }

            @Override
            public void onFail(DdyOrderErrorConstants code, String err) {
                SyncLog.e("SyncSession", lockedMaster.orderId, "masterLoadFail: err=" + err);
                SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_START_FAIL, lockedMaster.orderId,
                        "err", err, "code", String.valueOf(code));
                // On failure no slaves are connected and no fallback is scheduled, because both
                // are set up only in onSuccess.
                iView.onMasterLoadFail(err);
            }
        });
    }

    /**
     * 能否作主控：orderStatus 为 5、7、-2 或 defendStatus 为 1 的设备排除。
     */
    private boolean isRunnableForMaster(SyncControlAddr a) {
        // Statuses 5, 7 and -2 disqualify an address as master, but it can still become master
        // through the first-available fallback in initSession.
        if (a.orderStatus == 5) return false;
        if (a.orderStatus == 7) return false;
        if (a.orderStatus == -2) return false;
        // An address whose defendStatus equals DefendOrder.DEFEND_STATUS_ING is also excluded.
        return a.defendStatus != DefendOrder.DEFEND_STATUS_ING;
    }

    /** 以指定 orderId 下号，画质参数取当前配置 */

    private void requestOrderStart(SyncControlAddr addr, DdyOrderContract.TCallback<DdyOrderStatusAlterRespone> cb) {
        // Frame rate and clarity come from the currently stored quality configuration, which
        // onEventMainThread replaces when quality changes.
        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean qc = OrderManager.getInstance().getQualityCfg();
        // The order id comes from the address rather than from any current selection, so the same
        // helper serves both the initial start and switchMaster.
        DdyOrderHelperEx.getInstance().requestOrderStart(
                addr.orderId, // 显式 orderId
                LoginManager.getInstance().getUCID(),
                LoginManager.getInstance().getUserToken(),
                "",
                null,
                qc.FrameRates, qc.Clarity,
                new DdyOrderContract.Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The untyped callback result is cast to DdyOrderStatusAlterRespone before
                        // being handed to the typed callback.
                        cb.onSuccess((DdyOrderStatusAlterRespone) response);
                    }

                    @Override
                    public void onFail(DdyOrderErrorConstants code, String err) {
                        cb.onFail(code, err);
                    }
                });
    }

    /**
     * Maps the order-start reply field by field into the master bean; switchMaster builds an
     * identical bean inline with the same argument order.
     */
    private void buildMasterSdkBean(DdyOrderStatusAlterRespone r) {
        mMasterSdkBean = new MWYSdkBean(
                r.PhoneName,
                r.PullStreamTcpUrl,
                r.PullStreamParam,
                OrderManager.getInstance().getStrCodeRate(r.YunDeviceType, r.EncodeVer),
                r.DeviceTcpHost,
                r.AdbUrl,
                r.OrderId,
                r.YunDeviceType,
                r.DeviceSigner,
                r.AntiControlToken,
                r.isH265,
                false,
                r.ServerType,
                r.TransportMode,
                r.OtherParam,
                false,
                r.ProxyUrl,
                r.IceServers,
                r.EncodeVer,
                r.DeviceCode);
        // ServerAreaId is not a constructor argument, so it is assigned after construction.
        mMasterSdkBean.ServerAreaId = r.ServerAreaId;
    }

    /**
     * Creates the first master manager of a session; later masters are created by
     * startNewMasterManager.
     */
    private void connectMaster() {
        if (mMasterSdkBean == null) {
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_START_FAIL, mMasterOrderId, "err", "mMasterSdkBean==null");
            iView.onMasterLoadFail("mMasterSdkBean==null");
            return;
        }
        // Start time for the MASTER_CONNECT and MASTER_FIRST_FRAME cost values reported in
        // actionCodeCallback.
        mConnectStartMs = System.currentTimeMillis();
        mMasterManager = createManager(mMasterSdkBean.YunDeviceType, mMasterSdkBean.DeviceSigner);
        // The audio state is applied before init, using the global LiveControlUtls setting.
        mMasterManager.switchAudio(LiveControlUtls.getInstance().getIsAudio());
        XBYUserInfo info = HuaweiCommandManager.getInstance().getNewInfo(mMasterSdkBean);
        // The presenter itself is registered as listener, so action codes, pings and the other
        // callbacks arrive in this class.
        mMasterManager.init(info, this, iView.getMediaPlayerLayout(), 1);
        mMasterManager.playMedia(mMasterSdkBean.OrderId, mMasterSdkBean);
        // 键盘同步：代理包装主控 hwyControl，把键盘输入广播到从机池
        setupSyncInputHelper();
        SyncLog.i("SyncMaster", mMasterOrderId, "connectMaster: type=" + mMasterSdkBean.YunDeviceType);
    }

    /** 键盘输入经 {@link SyncInputProxy} 代理：主控执行的同时由 {@link SyncEventDispatcher} 广播到从机 */
    private void setupSyncInputHelper() {
        // Input wrapping is skipped when the manager exposes no control, so keyboard input then
        // reaches only the master.
        IHwyControl masterControl = mMasterManager.getHwyControl();
        if (masterControl == null) {
            SyncLog.w("SyncMaster", "setupSyncInputHelper: masterControl==null, skip"); return;
        }
        CustomInputHelper helper = mMasterManager.getCustomInputHelper();
        // The log text ties a missing helper to the useOutIme switch that the constructor turns
        // on.
        if (helper == null) {
            SyncLog.w("SyncMaster", "setupSyncInputHelper: helper==null (isUseOutIme off?), skip"); return;
        }
        // SyncInputProxy receives both the master control and the dispatcher, so typed input is
        // executed on the master and broadcast to the slave pool.
        helper.setHwyControl(new SyncInputProxy(masterControl, mEventDispatcher));
    }

    /**
     * Chooses the implementation by device type: LINGYI gives LyyManager, BAIDU gives ApaasManager
     * or BdyManager depending on the signer, WUYING gives AliManager, and any other type gives
     * HwyManager.
     */
    private IHwyManager createManager(int deviceType, String signer) {
        if (deviceType == OrderDataConstants.DEVICE_TYPE_LINGYI) {
            return new LyyManager(mActivity);
        }
        if (deviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
            // For BAIDU devices the signer decides between the two managers, so the same device
            // type can produce different classes.
            if (ApaasSignerParser.isApaas(signer)) return new ApaasManager(mActivity);
            return new BdyManager(mActivity);
        }
        if (deviceType == OrderDataConstants.DEVICE_TYPE_WUYING) {
            return new AliManager(mActivity);
        }
        // 其余类型按华为处理
        return new HwyManager(iView.getCurrentContext());
    }

    /**
     * Removes the previous manager's views from the shared player layout before a new manager is
     * initialized into it.
     */
    private void clearManagerViews() {
        ViewGroup container = iView.getMediaPlayerLayout();
        if (container != null) container.removeAllViews();
    }

    // ── 主控显示门控：阿里主控等方向就绪(8009)或超时后才显示画面 ──
    private boolean mMasterConnected;
    private boolean mMasterFirstFrame;
    private boolean mMasterLoaded;
    /**
     * Set by action code 8009 and cleared by resetMasterOrientationGate; it only matters for
     * DEVICE_TYPE_WUYING masters.
     */
    private boolean mMasterOrientationReady;
    /**
     * Set when the orientation timeout fires, letting canRevealMaster pass without the 8009 code.
     */
    private boolean mOrientationTimeoutFired;
    private Runnable mOrientationReadyTimeout;
    private long mConnectStartMs;
    /**
     * Non-zero only between a switch start and the next first frame, or until the switch fails or
     * is found stale.
     */
    private long mSwitchStartMs; // 切主开始时间
    /**
     * Prevents repeated onMasterOffline calls; a first frame or a finished switch clears it.
     */
    private boolean mMasterOffline;

    // 方向就绪超时：8009 迟迟不到时强制显示主控画面

    private static final long ORIENTATION_TIMEOUT_MS = 3_000L;
    /** 切主耗时超过该阈值上报慢切 */
    private static final long SWITCH_SLOW_THRESHOLD_MS = 5_000L;

    /**
     * False while no bean exists, so the gate is open before any master has been built.
     */
    private boolean isMasterAli() {
        return mMasterSdkBean != null && mMasterSdkBean.YunDeviceType == OrderDataConstants.DEVICE_TYPE_WUYING;
    }

    /** 是否可以显示主控画面：非阿里直接可以；阿里需方向就绪或超时兜底 */
    private boolean canRevealMaster() {
        // Example: a WUYING master that is connected but has received neither 8009 nor the timeout
        // returns false, and revealMasterIfReady does nothing.
        return !isMasterAli() || mMasterOrientationReady || mOrientationTimeoutFired;
    }

    /** 阿里：等待方向就绪，启动超时兜底 */

    private void startOrientationTimeout() {
        // Cancelling first keeps at most one orientation timeout pending for the current master.
        cancelOrientationTimeout();
        mOrientationReadyTimeout = () -> {
            // Cleared inside the runnable so a later cancel does not try to remove a task that has
            // already run.
            mOrientationReadyTimeout = null;
            mOrientationTimeoutFired = true;
            SyncLog.e("SyncMaster", mMasterOrderId, "ali orientation timeout, force reveal master");
            SyncDiagReporter.report(SyncDiagReporter.Point.ORIENT_TIMEOUT, mMasterOrderId);
            // Reveals using whichever flags are already set, so a timeout before the first frame
            // reports only the connection.
            revealMasterIfReady();
        };
        mMainHandler.postDelayed(mOrientationReadyTimeout, ORIENTATION_TIMEOUT_MS);
    }

    private void cancelOrientationTimeout() {
        if (mOrientationReadyTimeout != null) {
            mMainHandler.removeCallbacks(mOrientationReadyTimeout);
            mOrientationReadyTimeout = null;
        }
    }

    /** 条件就绪后通知视图连接成功/首帧 */
    private void revealMasterIfReady() {
        // Callers are the connect and first-frame events, code 8009 and the timeout; each call
        // after the gate opens repeats the view callbacks for every flag already set.
        if (!canRevealMaster()) return;
        cancelOrientationTimeout();
        if (mMasterConnected) iView.onMasterConnected();
        if (mMasterFirstFrame) iView.onMasterFirstFrame();
    }

    /** 复位主控显示门控 */
    private void resetMasterOrientationGate() {
        // mMasterLoaded is not touched here; only the flags read by revealMasterIfReady and the
        // timeout are reset.
        mMasterConnected = false;
        mMasterFirstFrame = false;
        mMasterOrientationReady = false;
        mOrientationTimeoutFired = false;
        cancelOrientationTimeout();
    }

    // ── 触摸入口 ──

    /**
     * 主控画面触摸：换算成归一化坐标，按手势缓冲，UP 时整体广播到从机。切主/重建期间忽略。
     */
    public void onMasterTouchEvent(MotionEvent e) {
        // Events during a switch or rebuild are dropped, and the gesture buffer is not flushed, so
        // a later DOWN may flush leftovers.
        if (mSwitching || mRebuilding) return;
        if (mEventDispatcher == null) return;
        int act = e.getActionMasked();
        int actionIndex = e.getActionIndex();
        ViewGroup layout = iView.getMediaPlayerLayout();
        if (layout == null) return;
        int w = layout.getWidth(), h = layout.getHeight();
        // A zero-sized layout would make the divisions below produce infinite values, so such
        // events are ignored.
        if (w == 0 || h == 0) return;
        // mask is 1 when the layout is taller than wide; both branches below then rotate
        // coordinates.
        int mask = w < h ? 1 : 0; // 竖向布局时坐标旋转 90°
        IHwyManager m = mMasterManager;
        // With no manager the encode version is treated as 0, which selects the plain proportional
        // mapping.
        int encVer = m != null ? m.getEncodeVer() : 0;

        List<TouchPoint> tapList = new ArrayList<>();

        int pc = e.getPointerCount();

        for (int i = 0; i < pc; i++) {
            int pointerId = e.getPointerId(i);
            // For POINTER_DOWN and POINTER_UP only the pointer that changed is kept; other actions
            // keep every pointer.
            if (act == MotionEvent.ACTION_POINTER_DOWN || act == MotionEvent.ACTION_POINTER_UP) {
                if (i != actionIndex) continue;
            }
            float xx = e.getX(i);
            float yy = e.getY(i);

            float tx, ty;
            // Encode version 1 maps into a 1280x720 reference frame rather than dividing by the
            // layout size.
            if (encVer == 1) {

                if (mask != 0) {
                    // Example: layout 1080x1920, touch at the center (540, 960) gives tx = (640 -
                    // 0) / 1280 = 0.5 and ty = (360 + 0) / 720 = 0.5.
                    tx = (640 - (yy - h / 2.0f)) / 1280;
                    ty = (360 + (xx - w / 2.0f)) / 720;
                } else {
                    // 16:9 画面在布局内居中，扣除黑边偏移
                    float Y = w * 9 / 16.0f;
                    // W and Y are the visible 16:9 picture size inside the layout.
                    float W = w;
                    float H = h;
                    float offX = 0f, offY = 0f;
                    // Example: for 2400x1080, Y = 1350 > 1080, so W = 1920 and offX = 240; for
                    // 1920x1200, Y = 1080 and offY = 60, so touch (960, 600) maps to (0.5, 0.5).
                    if (Y > H) {
                        W = h * 16 / 9.0f;
                        Y = H;
                        offX = (w - W) / 2f;
                    } else {
                        offY = (H - Y) / 2f;
                    }
                    tx = (xx - offX) / W;
                    ty = (yy - offY) / Y;
                }
            } else {
                // Plain case: x and y are divided by the layout size, giving 0..1 inside the view.
                tx = xx / w;
                ty = yy / h;
                if (mask != 0) { // 竖向布局：坐标旋转 90°
                    // Example: tx = 0.2, ty = 0.7 in a portrait layout becomes tx = 0.7, ty = 1 -
                    // 0.2 = 0.8.
                    float temp = tx;
                    tx = ty;
                    ty = 1f - temp;
                }
            }

            tapList.add(new TouchPoint(pointerId, tx, ty));
        }

        // Can only be empty if the event has no pointers; in that case nothing is buffered.
        if (tapList.isEmpty()) return;
        // CANCEL is treated like UP, so a cancelled gesture is still closed and broadcast to the
        // slaves.
        if (act == MotionEvent.ACTION_CANCEL) act = MotionEvent.ACTION_UP;

        long evTs = System.currentTimeMillis();
        if (act == MotionEvent.ACTION_DOWN) {
            if (!mTouchBuffer.isEmpty()) {
                // 上一手势未收到 UP：以首个事件 + 合成 UP 补发
                mEventDispatcher.broadcastBatchTouch(buildFlushGesture(mTouchBuffer), evTs, evTs);
                // The dangling gesture is shortened to its first event plus an UP, so the
                // intermediate moves are not replayed.
                SyncLog.e("SyncMaster", mMasterOrderId, "flush dangling gesture on new DOWN: " + mTouchBuffer.size() + " events, sent as minimal DOWN+UP");
                SyncDiagReporter.report(SyncDiagReporter.Point.GESTURE_FLUSH, mMasterOrderId, "events", mTouchBuffer.size());
            }
            // The buffer is cleared on every DOWN, so each batch starts with the DOWN of its own
            // gesture.
            mTouchBuffer.clear();
            mGestureStartTs = evTs;
            mDragStarted = false;
            // The first pointer's position becomes the reference for the slop check of the
            // following MOVEs.
            if (!tapList.isEmpty()) {
                TouchPoint dp = tapList.get(0);
                mGestureDownX = dp.getX();
                mGestureDownY = dp.getY();
            }
        }
        // The real UP coordinates are discarded and replaced by the shared terminator point.
        if (act == MotionEvent.ACTION_UP) {
            // UP 统一用固定终止点
            tapList.clear();
            tapList.add(UP_TERMINATOR);
        }
        // The slop check uses only the first pointer of the MOVE and compares distances in pixels,
        // not normalized units.
        if (act == MotionEvent.ACTION_MOVE && !mDragStarted) {
            if (!Float.isNaN(mGestureDownX) && !tapList.isEmpty()) {
                TouchPoint mv0 = tapList.get(0);
                float ddx = Math.abs(mv0.getX() - mGestureDownX) * w;
                float ddy = Math.abs(mv0.getY() - mGestureDownY) * h;
                // Example: with slop 24 px, a move of 0.01 on a 1080 px wide layout is 10.8 px; if
                // the y delta is also under 24 px the event is dropped and not buffered.
                if (ddx < mTouchSlopPx && ddy < mTouchSlopPx) {
                    SyncLog.d("SyncMaster", mMasterOrderId, "dropJitterMove: dx=" + ddx
                            + ", dy=" + ddy + " < slop=" + mTouchSlopPx);
                    return;
                }
            }
            // 手势已超过阈值，之后的 MOVE 不再丢弃
            mDragStarted = true;
        }

        // The event keeps a reference to tapList, which was cleared and refilled above for UP, so
        // the stored points are the final ones.
        mTouchBuffer.add(new CachedTouchEvent(act, actionIndex, tapList, evTs));

        // Only an UP (or a CANCEL converted to UP) sends the batch; until then events accumulate.
        if (act == MotionEvent.ACTION_UP && !mTouchBuffer.isEmpty()) {
            String data = buildBatchData(mTouchBuffer);
            mEventDispatcher.broadcastBatchTouch(data, mGestureStartTs, evTs);
            mTouchBuffer.clear();
        }
    }

    /** 构造补发手势：缓冲中的首个事件 + 合成 UP，经 {@link #buildBatchData} 序列化 */
    private String buildFlushGesture(List<CachedTouchEvent> gesture) {
        // Needs a non-empty list, which the caller guarantees by checking the buffer before
        // calling.
        List<CachedTouchEvent> synthetic = new ArrayList<>(2);
        synthetic.add(gesture.get(0));
        // The synthetic UP uses the first event's timestamp, so its gap is 0 and buildBatchData
        // pads it to 40 ms.
        synthetic.add(new CachedTouchEvent(MotionEvent.ACTION_UP, 0,
                Collections.singletonList(UP_TERMINATOR), gesture.get(0).timestamp));
        return buildBatchData(synthetic);
    }

    /** 按下到抬起的最短时长，不足时补到 UP 之前的 sleep 中 */
    private static final long MIN_PRESS_DURATION_MS = 40L;
    /**
     * id 0 at (-1, -1), outside the 0..1 range of mapped touches, used as the point of every UP
     * sent to slaves.
     */
    private static final TouchPoint UP_TERMINATOR = new TouchPoint(0, -1f, -1f);

    /** 序列化手势：每个事件一条 JSON，事件之间以 "sleep" 加间隔毫秒分隔，每个事件只取首个触点 */
    private String buildBatchData(List<CachedTouchEvent> buffer) {

        // Produces JSON events separated by "\nsleepN\n", where N is the millisecond gap before
        // the next event.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.size(); i++) {
            CachedTouchEvent ev = buffer.get(i);

            if (i > 0) {
                CachedTouchEvent last = buffer.get(i-1);
                long gapMs = ev.timestamp - last.timestamp;
                // The padding applies only to UP events and is measured from the gesture's first
                // event, not from the previous one.
                if (ev.status == MotionEvent.ACTION_UP && !buffer.isEmpty()) {
                    long bucketEv = ev.timestamp - buffer.get(0).timestamp;
                    // Example: DOWN at 1000 and UP at 1010 give gap 10 and elapsed time 10 < 40,
                    // so the gap becomes 10 + 30 = 40 and "sleep40" is written.
                    if (bucketEv < MIN_PRESS_DURATION_MS) gapMs += MIN_PRESS_DURATION_MS - bucketEv;
                }
                // A negative gap, from a wall clock that moved backwards, is written as 0.
                sb.append("\nsleep").append(Math.max(0, gapMs)).append("\n");
            }


            int st = ev.status;
            // Extra pointers are only logged; each serialized event carries the first point only.
            if (ev.points.size() > 1) SyncLog.w("SyncMaster", "multiTouchDropped: points=" + ev.points.size() + ", only first used (protocol limit)");
            TouchPoint p = ev.points.get(0);
                // Example output for a DOWN at (0.5, 0.5):
                // {"data":{"count":1,"index":0,"points":[{"id":0,"x":0.5,"y":0.5}],"status":0,"type":0}}.
                sb.append("{\"data\":{\"count\":1,\"index\":").append(ev.index)
                        .append(",\"points\":[{\"id\":").append(p.getId())
                        .append(",\"x\":").append(p.getX())
                        .append(",\"y\":").append(p.getY()).append("}],\"status\":")
                        .append(st).append(",\"type\":0}}");
        }
        return sb.toString();
    }

    /** 连接已选中的从机（排除主控与不可用设备） */
    private void initSlaves() {
        // The slave set is read from the dispatcher, so it must already be filled there; otherwise
        // no slave is connected and order polling still starts.
        Set<Long> selectedSlaves = mEventDispatcher.getSlaveOrderIds();
        if (selectedSlaves == null || selectedSlaves.isEmpty()) { SyncLog.w("SyncMaster", "initSlaves: session not set (selected empty), skip"); return; }
        int connected = 0;
        for (SyncControlAddr a : getAllAddrs()) {
            // Unavailable addresses and the current master are skipped even when they are in the
            // dispatcher's set.
            if (!a.available || a.orderId == mMasterOrderId) continue;
            if (selectedSlaves.contains(a.orderId)) {
                // Connects without checking existing state, unlike updateSlavePoolOnSwitch, which
                // skips ids the controller already tracks.
                mSlaveController.connect(a); connected++ ;
            }
        }
        SyncLog.i("SyncMaster", "initSlaves: selected=" + selectedSlaves.size() + ", connected=" + connected);
    }

    // ── 切换主控 ──

    @Override
    public void switchMaster(SyncControlAddr newMasterAddr) {
        DomainUtils.switchHostIpPort(false, null);
        // A null target or the current master only shows a toast, and no switch state is set.
        if (newMasterAddr == null || newMasterAddr.orderId == mMasterOrderId) {
            iView.showToast("当前为主控设备");
            return;
        }
        final long oldMasterId = mMasterOrderId;
        SyncLog.i("SyncMaster", newMasterAddr.orderId, "switchMaster: old=" + oldMasterId);
        // From here touches are ignored and keys skip the master until finishSwitch or onFail
        // clears the flag.
        mSwitching = true;
        mSwitchStartMs = System.currentTimeMillis();
        SyncDiagReporter.report(SyncDiagReporter.Point.SWITCH_START, newMasterAddr.orderId,
                "old", oldMasterId, "new", newMasterAddr.orderId);

        // 丢弃未完成的手势缓冲
        mTouchBuffer.clear();

        // 为新主控下号
        requestOrderStart(newMasterAddr, new DdyOrderContract.TCallback<DdyOrderStatusAlterRespone>() {
            @Override
            public void onSuccess(DdyOrderStatusAlterRespone response) {
                // The new device type is used only for the log line; the bean passed on carries
                // the same type.
                int newDeviceType = response.YunDeviceType;
                // Built into a local variable, so the current master bean stays in place until
                // finishSwitch confirms the change is still current.
                MWYSdkBean newSdkBean = new MWYSdkBean(
                        response.PhoneName, response.PullStreamTcpUrl, response.PullStreamParam,
                        OrderManager.getInstance().getStrCodeRate(response.YunDeviceType, response.EncodeVer),
                        response.DeviceTcpHost, response.AdbUrl, response.OrderId, response.YunDeviceType,
                        response.DeviceSigner, response.AntiControlToken, response.isH265, false,
                        response.ServerType, response.TransportMode, response.OtherParam, false,
                        response.ProxyUrl, response.IceServers, response.EncodeVer, response.DeviceCode);
                newSdkBean.ServerAreaId = response.ServerAreaId;
                SyncLog.i("SyncMaster", "switchMaster: force rebuild, stopService + new " + typeToName(newDeviceType));
                // 旧主控异步停止后再建新主控；期间主控若已变更则放弃
                final IHwyManager oldManager = mMasterManager;
                // Claims a new change number; a later switch, rebuild or destroy bumps the counter
                // and makes this callback stale.
                final int mySeq = ++mChangeSeq;
                // Runs after the old manager has stopped, or immediately when there is none, so
                // two managers never play into the layout at once.
                Runnable finishSwitch = () -> {
                    // On a stale callback only the switch flags are cleared; the bean, id and
                    // slave pool are left as the newer change set them.
                    if (isStaleMasterChange(mySeq, oldManager)) {
                        SyncLog.w("SyncMaster", "switchMaster: stale async stop, master changed, skip rebuild");
                        mSwitching = false;
                        mSwitchStartMs = 0L;
                        return;
                    }
                    // The bean and id are assigned before the manager starts, because isMasterAli
                    // and masterVendorName read the bean when action codes arrive.
                    mMasterSdkBean = newSdkBean;
                    mMasterOrderId = newMasterAddr.orderId;
                    startNewMasterManager(newSdkBean);
                    // Cleared after the new manager starts, so touches cannot reach it before init
                    // and the input proxy are done.
                    mSwitching = false;
                    iView.showToast("主控已切换");
                    // 从机池迁移：新主移出，旧主可用时并入
                    updateSlavePoolOnSwitch(oldMasterId, newMasterAddr.orderId);
                    // Clears any offline mark left from the old master, so offline codes for the
                    // new master can be reported again.
                    mMasterOffline = false;
                    iView.onMasterSwitched(newMasterAddr.orderId);
                };
                // The old manager's own stop decides when the switch completes; until then
                // mSwitching stays true.
                if (oldManager != null) oldManager.stopServiceAsync(finishSwitch);
                else finishSwitch.run();
            }

            @Override
            public void onFail(DdyOrderErrorConstants code, String err) {
                // On failure the old master keeps running; only the switch flags are reset.
                mSwitching = false;
                mSwitchStartMs = 0L;
                SyncLog.e("SyncMaster", newMasterAddr.orderId, "switchMasterFail: err=" + err);
                SyncDiagReporter.report(SyncDiagReporter.Point.SWITCH_FAIL, newMasterAddr.orderId,
                        "err", err, "code", String.valueOf(code));
                iView.onMasterSwitchFail();
                iView.showToast("切换主控失败，请稍后重试");
            }
        });
    }

    /**
     * 切换主控后的从机集合：移除新主控，旧主控在列表中且可用时并入。纯函数。
     */
    public static Set<Long> computeSwitchSlaveSet(Set<Long> selectedSlaves, long oldMasterId, long newMasterId,
            List<SyncControlAddr> allAddrs) {
        // Copies the input (null becomes an empty set), so the caller's set is never modified.
        Set<Long> nextSet = new HashSet<>(selectedSlaves == null ? Collections.<Long>emptySet() : selectedSlaves);
        nextSet.remove(newMasterId);
        // Example: selected {2, 3}, old master 1 (available), new master 3 gives {1, 2}; if 1 were
        // unavailable or not listed the result is {2}.
        if (oldMasterId != 0L && oldMasterId != newMasterId && allAddrs != null) {
            for (SyncControlAddr a : allAddrs) {
                if (a.orderId == oldMasterId) {
                    if (a.available) nextSet.add(oldMasterId);
                    break;
                }
            }
        }
        return nextSet;
    }

    /**
     * 切主后从机池迁移：释放新主控的从机连接，连接集合中尚未建池的从机，并更新广播会话。
     */
    private void updateSlavePoolOnSwitch(long oldMasterOrderId, long newMasterOrderId) {
        // The new master is released from the slave pool first, so it is not driven both as master
        // and as slave.
        mSlaveController.release(newMasterOrderId);
        Set<Long> selected = computeSwitchSlaveSet(mEventDispatcher.getSlaveOrderIds(), oldMasterOrderId,
                newMasterOrderId, mAllAddrs);
        for (SyncControlAddr a : getAllAddrs()) {
            // Only ids with no state in the controller are connected, so slaves that are already
            // connected are kept as they are.
            if (selected.contains(a.orderId) && mSlaveController.getState(a.orderId) == null) {
                mSlaveController.connect(a);
            }
        }
        // The dispatcher's slave set is replaced here; later broadcasts and a later initSlaves
        // read this set.
        mEventDispatcher.setSession(newMasterOrderId, selected);
    }

    // ── 暂停 ──

    @Override
    public void setPaused(boolean paused) {
        // Pausing affects only broadcasts to slaves; master input still goes to the master.
        mEventDispatcher.setPaused(paused);
    }

    // ── 按键 ──

    @Override
    public void doKeyEvent(int adbKey) {
        // Each key is recorded for statistics before delivery, including keys pressed during a
        // switch.
        StatisticsManager.getInstance().BuriedPoint("master_op_record",
                StatisticsManager.params("op_type", "key", "key_code", adbKey, "sync_session_id", mSessionId));
        // During a switch or rebuild the key does not reach the master, but it is still broadcast
        // below.
        if (mMasterManager != null && !mSwitching && !mRebuilding) {
            mMasterManager.doKeyEvent(mMasterOrderId, adbKey);
        } else if (mSwitching || mRebuilding) {
            SyncLog.w("SyncMaster", "doKeyEvent: skip master (switching), keyCode=" + adbKey);
        }
        // Slaves receive the key whether or not the master handled it.
        mEventDispatcher.broadcastKey(adbKey);
    }

    public String getSessionId() {
        // Returns an empty string before the first initSession that had addresses.
        return mSessionId == null ? "" : mSessionId;
    }

    // ── 释放 ──

    @Override
    public void destroy() {
        SyncLog.i("SyncSession", "exit: masterId=" + mMasterOrderId
                + ", sentEvents=" + mEventDispatcher.getSentEvents());
        // Whole seconds, truncated; 0 when no session was entered.
        long sessionSec = mSessionStartMs == 0 ? 0 : (System.currentTimeMillis() - mSessionStartMs) / 1000;
        SyncDiagReporter.report(SyncDiagReporter.Point.EXIT_SUMMARY, mMasterOrderId,
                "duration_s", sessionSec,
                "sent", mEventDispatcher.getSentEvents(),
                "dropped", mEventDispatcher.getDroppedCount(),
                "slaves", mSlaveController.getPoolSize(),
                "online", mSlaveController.getOnlineCount(),
                "counts", SyncDiagReporter.counts());
        // Counters are reset after the summary is reported, so the next session starts from zero.
        SyncDiagReporter.reset();
        if (mInitSlavesFallback != null) {
            mMainHandler.removeCallbacks(mInitSlavesFallback);
            mInitSlavesFallback = null;
        }
        // Clearing the flag also stops a fallback that is already queued from connecting slaves.
        mPendingInitSlaves = false;
        cancelOrientationTimeout();
        if (mOrderPollTask != null) {
            mOrderPollHandler.removeCallbacks(mOrderPollTask);
            mOrderPollTask = null;
        }
        // Unregistering before the managers stop means quality events posted afterwards are not
        // handled here.
        EventBus.getDefault().unregister(this);
        // 使尚未回调的切主/重建作废
        mChangeSeq++;

        // mChangeSeq has just been bumped, so a pending switch or rebuild callback sees a stale
        // number and does not start a new manager.
        if (mMasterManager != null) {
            // The stop is requested without a completion callback, and the field is cleared at
            // once.
            mMasterManager.stopServiceAsync(null);
            mMasterManager = null;
        }
        // The player layout is emptied right away instead of waiting for the async stop.
        clearManagerViews();

        // The dispatcher is shut down before the slaves are released, so broadcasts stop before
        // the connections go.
        mEventDispatcher.shutdown();
        if (mAlertMonitor != null) {
            mAlertMonitor.stop();
            mAlertMonitor = null;
        }
        // All slave connections are released, including ones that were never selected in the
        // dispatcher.
        mSlaveController.releaseAll();
        // 还原外部输入法开关
        LiveControlUtls.getInstance().setUseOutIme(mOrigUseOutIme);
        // Clears the shared trace id, so later logs are not tagged with this session.
        SyncLog.setTraceId("");
        SyncLog.i("SyncSession", "exit done");
    }

    // ── 查询 ──

    @Override
    public long getMasterOrderId() {
        // Returns 0 before any master has been selected.
        return mMasterOrderId;
    }

    @Override
    public List<SyncControlAddr> getSlaveAddrs() {
        // Returns a new empty list rather than null before initSession has stored addresses.
        if (mAllAddrs == null) return new ArrayList<>();
        List<SyncControlAddr> slaves = new ArrayList<>();
        for (SyncControlAddr a : mAllAddrs) {
            // Only the master id is excluded; unavailable addresses are still returned.
            if (a.orderId != mMasterOrderId) slaves.add(a);
        }
        return slaves;
    }

    @Override
    public List<SyncControlAddr> getAllAddrs() {
        // A copy is returned, so callers can iterate while a switch updates the presenter's list.
        if (mAllAddrs == null) return new ArrayList<>();
        return new ArrayList<>(mAllAddrs);
    }

    /**
     * 按筛选条件排序会话设备：sortType 为 0 或无订单缓存时按 orderId 排序；
     * 否则按缓存订单列表经 OrdersUtils.sortOrderList 与 FilterModel.sortCommonList 排序后的名次，未命中的排在后面并按 orderId 升序。
     */
    public static void sortByExternal(List<SyncControlAddr> addrs, int sortType, boolean sortUp) {
        // The empty check avoids loading the order cache for nothing; a null list is not accepted.
        if (addrs.isEmpty()) return;
        // Sort type 0 orders by orderId ascending or descending depending on sortUp.
        if (sortType == 0) {
            sortByOrderId(addrs, sortUp);
            return;
        }
        // The cached batch order list gives the ranking; without it the order falls back to
        // orderId.
        List<OrderInfoRespone> base = BatchOrderSelector.getInstance().getOrderList();
        if (base == null || base.isEmpty()) {
            sortByOrderId(addrs, sortUp);
            return;
        }
        // 仅保留当前会话中的设备参与排序
        Set<Long> liveIds = new HashSet<>();
        for (SyncControlAddr a : addrs) liveIds.add(a.orderId);
        List<OrderInfoRespone> list = new ArrayList<>();
        // Null orders and orders not in this session are dropped before ranking.
        for (OrderInfoRespone o : base) if (o != null && liveIds.contains(o.OrderId)) list.add(o);

        // The external sort runs first, then FilterModel.sortCommonList reorders the result, and
        // rank is read from the final order.
        OrdersUtils.sortOrderList(list, sortType, sortUp);
        FilterModel.sortCommonList(list);
        Map<Long, Integer> rank = new HashMap<>();
        // A duplicated OrderId keeps the later index, because put overwrites the earlier one.
        for (int i = 0; i < list.size(); i++) rank.put(list.get(i).OrderId, i);
        // Example: ranks {7: 0, 3: 1} and ids [9, 3, 5, 7] give [7, 3, 5, 9]; unranked ids sort
        // ascending whatever sortUp is.
        Collections.sort(addrs, (a, b) -> {
            Integer ra = rank.get(a.orderId), rb = rank.get(b.orderId);
            if (ra != null && rb != null) return Integer.compare(ra, rb);
            if (ra != null) return -1;
            if (rb != null) return 1;
            return Long.compare(a.orderId, b.orderId);
        });
    }

    private static void sortByOrderId(List<SyncControlAddr> addrs, boolean sortUp) {
        // sortUp true gives ascending orderId, false descending.
        Collections.sort(addrs, (a, b) ->
                sortUp ? Long.compare(a.orderId, b.orderId) : Long.compare(b.orderId, a.orderId));
    }

    public SyncEventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public SyncSlaveController getSlaveController() {
        return mSlaveController;
    }

    public SlaveDeviceState getSlaveState(long orderId) {
        // Returns null for an id the controller does not track, which updateSlavePoolOnSwitch uses
        // as its "not connected" test.
        return mSlaveController.getState(orderId);
    }

    public boolean isSlaveOnline(long orderId) {
        return mSlaveController.isOnline(orderId);
    }

    public boolean isSlaveUnavailable(long orderId) {
        return mSlaveController.isUnavailable(orderId);
    }

    public void markSlaveState(long orderId, SlaveDeviceState state, String reason) {
        mSlaveController.markState(orderId, state, reason);
    }

    /** 手动重连从机 */
    public void reconnectSlave(SyncControlAddr addr) {
        // Calls connect directly and does not check availability or master status.
        mSlaveController.connect(addr);
    }

    public void releaseSlave(long orderId) {
        mSlaveController.release(orderId);
    }

    @Override
    public void queryOrderStatusNow() {
        // Posted to the main-thread poll handler, so the request runs once outside the 30 s
        // schedule.
        mOrderPollHandler.post(this::fetchOrderStatus);
    }

    /**
     * 定时轮询订单状态
     */
    private void startOrderStatusPoll() {
        // Only one chain is started per presenter; destroy clears the field.
        if (mOrderPollTask != null) return;
        // The task reposts itself after each fetch, so polling continues at fixed 30 s intervals
        // until destroy removes it.
        mOrderPollTask = () -> {
            fetchOrderStatus();
            mOrderPollHandler.postDelayed(mOrderPollTask, ORDER_POLL_INTERVAL_MS);
        };
        // The first poll runs 30 s after start, not immediately.
        mOrderPollHandler.postDelayed(mOrderPollTask, ORDER_POLL_INTERVAL_MS);
    }

    private void fetchOrderStatus() {
        OrderManager.getInstance().sendGetRequestRaw(
                new IUIDataListener() {
                    @Override
                    public void uiDataSuccess(Object data) {
                        BaseResultWrapper wrapper = (BaseResultWrapper) data;
                        // Only a wrapper with code 1 and non-null data reaches the view; errors
                        // and other codes produce no update.
                        if (wrapper == null || wrapper.code != 1 || wrapper.data == null) return;
                        GroupOrderListResponeInfo info = (GroupOrderListResponeInfo) wrapper.data;

                        // StaySendOrderList entries come first, then OrderList, in one list for
                        // the view.
                        List<OrderInfoRespone> allOrders = new ArrayList<>();
                        if (info.StaySendOrderList != null) {
                            allOrders.addAll(info.StaySendOrderList);
                        }
                        if (info.OrderList != null) {
                            allOrders.addAll(info.OrderList);
                        }
                        iView.onOrderStatusUpdate(allOrders);
                    }

                    @Override
                    public void uiDataError(Exception e) {
                    }
                });
    }

    /**
     * "unknown" before any bean exists; otherwise the vendor label from typeToName.
     */
    private String masterVendorName() {
        return mMasterSdkBean == null ? "unknown" : typeToName(mMasterSdkBean.YunDeviceType);
    }

    /** 画质切换：保存设置、更新画质配置，并按需调整主控码率 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent.ChangeVideoQuality event) {
        // Quality events before the master exists are ignored, and the stored configuration is not
        // updated then.
        if (mMasterManager == null || mMasterSdkBean == null) return;
        int fps;
        boolean fpsExplicit;
        // A frame rate of 0 means none was given; getFrameRate supplies the value and the change
        // is not treated as explicit.
        if (event.frameRate == 0) {
            fps = getFrameRate();
            fpsExplicit = false;
        } else {
            fps = event.frameRate;
            fpsExplicit = true;
        }
        SPUtils.getInstance().put("lasted_video_rate", event.qualityDefinition.value);
        // A resulting frame rate of 0 is not stored, so the last saved frame rate stays.
        if (fps != 0) SPUtils.getInstance().put("lasted_video_frame", fps);

        ImageQualityCfgRespone.ImageQualityCfgListBean.InfosBean newQc =
                OrderManager.getInstance().getCfgId(event.qualityDefinition, fps);
        boolean resChg = OrderManager.getInstance().isResolutionChange(newQc);
        // A reset is needed when the resolution changes or the frame rate was given explicitly.
        boolean reset = resChg || fpsExplicit;
        OrderManager.getInstance().setQualityCfg(newQc);

        int type = mMasterSdkBean.YunDeviceType;
        // The bitrate is changed for BAIDU, LINGYI and WUYING masters, for any encode version
        // other than 2, or when no reset is needed; only the remaining case gets no bitrate change
        // here.
        if (type == OrderDataConstants.DEVICE_TYPE_BAIDU || type == OrderDataConstants.DEVICE_TYPE_LINGYI
                || type == OrderDataConstants.DEVICE_TYPE_WUYING || mMasterSdkBean.EncodeVer != 2 || !reset) {
            String code = OrderManager.getInstance()
                    .getStrCodeRate(type, mMasterSdkBean.EncodeVer);
            mMasterSdkBean.setPullStreamRate(code);
            // The rate string from getStrCodeRate is stored on the bean and parsed as an int for
            // the manager, so it must be numeric.
            mMasterManager.changeBitrate(Integer.parseInt(code));
            SyncLog.i("SyncMaster", "changeBitrate: rate=" + code + ", quality=" + event.qualityDefinition);
        }
    }

    @Override
    public void actionCodeCallback(int actionCode, String data) {
        // Records the connection and reports its cost since mConnectStartMs.
        if (actionCode == ActionCode.MEDIA_CONNECT_SUCCESS) {
            mMasterConnected = true;
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_CONNECT, mMasterOrderId,
                    "cost", System.currentTimeMillis() - mConnectStartMs, "vendor", masterVendorName());
            // WUYING masters start the 3 s orientation timeout and go through the gate; other
            // types notify the view at once.
            if (isMasterAli()) { startOrientationTimeout(); revealMasterIfReady(); }
            else iView.onMasterConnected();
        }
        if (actionCode == ActionCode.MEDIA_FIRST_FRAME) {
            // A first frame after an offline report clears the offline mark, so a later error code
            // can report offline again.
            if (mMasterOffline) {
                mMasterOffline = false;
                // 首帧到达，清除离线标记
                SyncLog.e("SyncMaster", mMasterOrderId, "firstFrame after offline flag, reset (late teardown error ignored)");
                SyncDiagReporter.report(SyncDiagReporter.Point.OFFLINE_RESET_FIRSTFRAME, mMasterOrderId);
            }
            // Whichever of this and the fallback runs first starts the slaves and polling; the
            // other finds the flag cleared.
            if (mPendingInitSlaves) {
                mPendingInitSlaves = false;
                if (mInitSlavesFallback != null) mMainHandler.removeCallbacks(mInitSlavesFallback);
                SyncLog.e("SyncSlave", mMasterOrderId, "initSlaves start by master firstFrame");
                initSlaves();
                startOrderStatusPoll();
            } else {
                SyncLog.d("SyncSlave", "initSlaves fallback canceled by firstFrame");
            }
            // Set before the gate check, so a later 8009 or timeout can still report the first
            // frame.
            mMasterFirstFrame = true;
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_FIRST_FRAME, mMasterOrderId,
                    "cost", System.currentTimeMillis() - mConnectStartMs, "vendor", masterVendorName());
            // Only the first frame after a switch carries the switch cost; mSwitchStartMs is reset
            // so later frames do not report again.
            if (mSwitchStartMs != 0) {
                long cost = System.currentTimeMillis() - mSwitchStartMs;
                mSwitchStartMs = 0L;
                SyncDiagReporter.report(SyncDiagReporter.Point.SWITCH_DONE, mMasterOrderId,
                        "cost", cost, "vendor", masterVendorName(),
                        "slaves", mSlaveController.getPoolSize(), "online", mSlaveController.getOnlineCount());
                // Example: a switch that started 6200 ms earlier reports SWITCH_DONE and
                // SWITCH_SLOW, since 6200 >= 5000.
                if (cost >= SWITCH_SLOW_THRESHOLD_MS)
                    SyncDiagReporter.report(SyncDiagReporter.Point.SWITCH_SLOW, mMasterOrderId,
                            "cost", cost, "threshold", SWITCH_SLOW_THRESHOLD_MS);
            }
            // For WUYING masters the first frame waits for orientation readiness or the timeout.
            if (isMasterAli()) revealMasterIfReady();
            else iView.onMasterFirstFrame();
        }
        // Marks orientation ready and reveals if the other flags allow it.
        if (actionCode == 8009) {
            mMasterOrientationReady = true;   // 方向就绪，尝试显示主控
            revealMasterIfReady();
        }
        // 8008：收到新的主控信息，原地重建主控连接
        if (actionCode == ActionCode.CHANGE_MEDIA) {
            // The payload is parsed as an MWYSdkBean; if parsing returns null the event is
            // ignored.
            MWYSdkBean newInfo = JsonUtil.parsData(data, MWYSdkBean.class);
            if (newInfo != null) {
                // 保证在主线程重建
                if (Looper.myLooper() == Looper.getMainLooper()) rebuildManager(newInfo);
                else mMainHandler.post(() -> rebuildManager(newInfo));
            }
        }

        // 主控离线：错误退出码或 8005，重建/切主期间及已离线时忽略
        if ((ActionCode.isErrExitAction(actionCode) || actionCode == 8005)
                && !mRebuilding && !mSwitching && !mMasterOffline) {
            // Marked before notifying the view, so repeated error codes produce a single
            // onMasterOffline until the mark is cleared.
            mMasterOffline = true;
            SyncLog.e("SyncMaster", mMasterOrderId, "master offline by actionCode: code=" + actionCode + ", msg=" + data);
            SyncDiagReporter.report(SyncDiagReporter.Point.MASTER_OFFLINE, mMasterOrderId, "code", actionCode, "msg", data);
            iView.onMasterOffline();
        }
    }



    /** 原地重建主控连接；重建中的重复请求直接忽略 */
    private void rebuildManager(MWYSdkBean newInfo) {
        // A second CHANGE_MEDIA during a rebuild is dropped entirely, including its new bean.
        if (mRebuilding) {
            SyncLog.w("SyncMaster", "rebuildManager: already rebuilding, skip");
            return;
        }
        // Blocks touches, master keys and offline reporting until the new manager is started.
        mRebuilding = true;
        SyncLog.i("SyncMaster", "rebuildManager: 8008 in-place rebuild, type=" + typeToName(newInfo.YunDeviceType));
        // The bean and id are replaced before the old manager stops, so action codes during the
        // stop are reported against the new order id.
        mMasterSdkBean = newInfo;
        mMasterOrderId = newInfo.OrderId;

        final IHwyManager oldManager = mMasterManager;
        // A stale callback only clears mRebuilding and leaves mMasterSdkBean as already replaced.
        final int mySeq = ++mChangeSeq;
        // 旧主控异步停止后再重建
        if (oldManager != null) {
            // The new manager is created only in the stop callback, after the old one has
            // finished.
            oldManager.stopServiceAsync(() -> {
                if (isStaleMasterChange(mySeq, oldManager)) {
                    SyncLog.w("SyncMaster", "rebuildManager: stale async stop, master changed, skip rebuild");
                    mRebuilding = false;
                    return;
                }
                continueRebuild(newInfo);
            });
        } else {
            continueRebuild(newInfo);
        }
    }

    /** 异步回调到达时主控是否已被再次变更（序号或实例不一致） */
    private boolean isStaleMasterChange(int mySeq, IHwyManager oldManager) {
        // Example: a switch captured seq 4; a rebuild then made it 5, so 4 != 5 and the switch
        // callback stops.
        return mySeq != mChangeSeq || mMasterManager != oldManager;
    }

    /** 新建主控 manager 并开始播流 */
    private void startNewMasterManager(MWYSdkBean sdkBean) {
        // Clears the old views and the display gate before the new manager attaches to the same
        // layout.
        clearManagerViews();
        resetMasterOrientationGate();
        mMasterManager = createManager(sdkBean.YunDeviceType, sdkBean.DeviceSigner);
        mMasterManager.switchAudio(LiveControlUtls.getInstance().getIsAudio());
        XBYUserInfo info = HuaweiCommandManager.getInstance().getNewInfo(sdkBean);
        mMasterManager.init(info, this, iView.getMediaPlayerLayout(), 1);
        // Here the timer starts after init, whereas connectMaster starts it before creating the
        // manager, so reported costs cover slightly different spans.
        mConnectStartMs = System.currentTimeMillis();
        mMasterManager.playMedia(sdkBean.OrderId, sdkBean);
        // 重新绑定键盘同步代理
        setupSyncInputHelper();
    }

    /** 重建收尾 */
    private void continueRebuild(MWYSdkBean newInfo) {
        // mRebuilding is cleared only after the new manager and input proxy are in place.
        startNewMasterManager(newInfo);
        mRebuilding = false;
    }

    // ── IHwyManagerListener ──

    @Override public void autoRotateScreen(int orientation) {}
    /**
     * Works only when the "video_rate_is_auto" preference is on; a ping that cannot be parsed is
     * ignored.
     */
    @Override public void upPing(String ping) {
        // 自动画质：连续超过5次落在同一延迟档位时切换到对应画质
        if (ping == null || ping.isEmpty()) {
            return;
        }
        if (!SPUtils.getInstance().getBoolean("video_rate_is_auto")) {
            return;
        }
        int p;
        try {
            // Example: "123.45" becomes "123" and then 123; a leading "." (end 0) is left as is
            // and fails parsing.
            int end = ping.indexOf(".");
            if (end > 0) ping = ping.substring(0, end);
            p = Integer.parseInt(ping);
        } catch (NumberFormatException e) {
            return;
        }
        // Bands: below 150 counts as High, 150 to 299 as Standard, 300 and above as Fluent.
        if (p < 150) {
            mPingHighTimes++;
            mPingStdTimes = 0;
            mPingFluentTimes = 0;
        } else if (p < 300) {
            mPingStdTimes++;
            mPingHighTimes = 0;
            mPingFluentTimes = 0;
        } else {
            mPingFluentTimes++;
            mPingHighTimes = 0;
            mPingStdTimes = 0;
        }
        // Six consecutive samples in one band are needed (count > 5); the counter then resets, so
        // another six are needed before the next check.
        if (mPingHighTimes > 5) {
            mPingHighTimes = 0;
            // The event is posted only when the band differs from the last applied one, and
            // onEventMainThread receives it through the EventBus registration.
            if (mAutoCurrent != QualityDefinition.High) {
                mAutoCurrent = QualityDefinition.High;
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.High));
            }
        } else if (mPingStdTimes > 5) {
            mPingStdTimes = 0;
            if (mAutoCurrent != QualityDefinition.Standard) {
                mAutoCurrent = QualityDefinition.Standard;
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Standard));
            }
        } else if (mPingFluentTimes > 5) {
            mPingFluentTimes = 0;
            if (mAutoCurrent != QualityDefinition.Fluent) {
                mAutoCurrent = QualityDefinition.Fluent;
                EventBus.getDefault().post(new LiveEvent.ChangeVideoQuality(QualityDefinition.Fluent));
            }
        }
    }
    /**
     * These listener callbacks do nothing in sync sessions.
     */
    @Override public void peerConnectionStats(PeerConnectionClient.PeerConnectionStats webrtcStats) {}
    @Override public void upConnTimes(long connTimes) {}
    @Override public void upFrameTime(long frameTime) {}
    @Override public void upClipboard(String content) {}
    @Override public void start() {}
    @Override public void upTraffic(long upBytes, long downBytes) {}
    @Override public void upMsgBroadcast(String type, String content) {}
    @Override public void upFps(String fps) {}
    @Override public void upLeftPacketLength(int leftIsResend, int leftNotResend) {}
    @Override public void upNoticeSyncInfo(NoticeSyncInfo noticeSyncInfo) {}

    private int getFrameRate() {
        // Returns 0, so an event without an explicit frame rate stores no frame rate and looks up
        // the configuration with fps 0.
        return 0;
    }

    /**
     * Vendor label for logs and diagnostics; any unrecognised type is labelled "HuaWei", matching
     * createManager's default.
     */
    private static String typeToName(int t) {
        switch (t) {
            case OrderDataConstants.DEVICE_TYPE_BAIDU: return "Baidu";
            case OrderDataConstants.DEVICE_TYPE_LINGYI: return "LingYi";
            case OrderDataConstants.DEVICE_TYPE_WUYING: return "WuYing";
            default: return "HuaWei";
        }
    }

    /**
     * One buffered touch event: action, pointer index, mapped points and capture time, used by
     * buildBatchData to write the event JSON and the sleep gaps.
     */
    private static class CachedTouchEvent {
        final int status;
        /**
         * The MotionEvent action index, written as "index" in the JSON; synthetic UPs use 0.
         */
        final int index;
        /**
         * Mapped points in 0..1, or just UP_TERMINATOR for UP; only the first is serialized.
         */
        final List<TouchPoint> points;
        final long timestamp;

        CachedTouchEvent(int status, int index, List<TouchPoint> points, long timestamp) {
            this.status = status;
            this.index = index;
            this.points = points;
            this.timestamp = timestamp;
        }
    }
}
