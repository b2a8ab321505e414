/*
 * Keeps a pool of remote-control connections keyed by orderId and moves each one through connect,
 * automatic reconnect, input forwarding and teardown. connect stores the address and calls
 * doConnect. The listener that doConnect registers feeds connection results back into updateState,
 * startReconnect, the ack trackers and the desktop bookkeeping. All per-order data lives in
 * parallel concurrent maps, which release clears for one order and releaseAll clears for all. A
 * two-thread daemon scheduler runs the per-order reconnect loops, the restart of timed-out rounds
 * and one shared ack-timeout scan. The send methods forward input only when a control is pooled
 * and the state is ONLINE, and awaitDesktopReady lets a caller block after a HOME key until the
 * slave reports its desktop.
 */
package com.gallelia.ddy.ui.sync.core;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.media.HwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从控连接池管理器
 * <p>
 * 持有 orderId -> IHwyControl 的映射，负责从控连接的建立、重连、触摸转发和状态管理。
 */
public class SyncSlaveController {

    private static final String TAG = "SyncSlave";
    /**
     * Fixed period between reconnect attempts. The first attempt also waits a random jitter in [0,
     * 3000) ms, so a base of 5000 plus a jitter of 1200 gives a first attempt at 6200 ms.
     */
    private static final long RECONNECT_INTERVAL_MS = 5_000L;
    /**
     * A round ends once this much time has passed since mReconnectStartTime. With the 5 s period,
     * first attempts at 5–8 s give ticks at roughly 6.2, 11.2, 16.2, 21.2 and 26.2 s, and the tick
     * at 31.2 s times out, so a round makes at most five attempts.
     */
    private static final long RECONNECT_TIMEOUT_MS = 30_000L;
    private static final long RECONNECT_JITTER_MS = 3_000L;
    /**
     * Used only to derive the per-connection pulse offset in doConnect.
     */
    private static final long PULSE_PERIOD_MS = 60_000L;
    /**
     * Wait limit in awaitDesktopReady when the slave has never reported a desktop state;
     * DESKTOP_WAIT_TIMEOUT_MS applies once it has.
     */
    private static final long DESKTOP_NO_ACK_TIMEOUT_MS = 1_500L;
    /**
     * A pending HOME older than this is dropped without any waiting.
     */
    private static final long DESKTOP_PENDING_STALE_MS = 10_000L;
    private static final long DESKTOP_SETTLE_MS = 600L;
    private static final long DESKTOP_WAIT_POLL_MS = 50L;
    private static final long DESKTOP_WAIT_TIMEOUT_MS = 8_000L;
    /**
     * Compared with the number of entries in /proc/self/fd; exceeding it only logs.
     */
    private static final int FD_ALERT_THRESHOLD = 900;

    /**
     * Every map below is keyed by orderId. This pool holds a control only while it is connecting
     * or connected; the error, close, ack-timeout, markState and release paths all remove it.
     */
    private final Map<Long, IHwyControl> mSlavePool = new ConcurrentHashMap<>();
    /**
     * Last known state. An absent entry means the order was never connected or has been released.
     */
    private final Map<Long, SlaveDeviceState> mSlaveState = new ConcurrentHashMap<>();
    /**
     * Address kept across reconnects. Removing it makes the next reconnect tick cancel its loop.
     */
    private final Map<Long, SyncControlAddr> mSlaveAddr = new ConcurrentHashMap<>();
    /**
     * A present key means a reconnect loop is scheduled; startReconnect uses it to avoid starting
     * a second loop.
     */
    private final Map<Long, ScheduledFuture<?>> mReconnectFutures = new ConcurrentHashMap<>();
    /**
     * Start time of the current reconnect round. If it is missing, the next tick cancels the loop.
     */
    private final Map<Long, Long> mReconnectStartTime = new ConcurrentHashMap<>();
    /**
     * Counts connection errors. A successful connect or a successful sendIme, sendKey or
     * sendBatchTouch removes it.
     */
    private final Map<Long, AtomicInteger> mFailCount = new ConcurrentHashMap<>();
    /**
     * Created on the first doConnect for an order and kept across reconnects until release.
     */
    private final Map<Long, AckTracker> mAckTrackers = new ConcurrentHashMap<>();
    /**
     * Last "showdestop" value. A present key means the slave has reported at least once, which
     * selects the longer wait in awaitDesktopReady.
     */
    private final Map<Long, Boolean> mDesktopShown = new ConcurrentHashMap<>();
    /**
     * Time a HOME key was sent while the desktop was not known to be shown. A showdestop=1 report,
     * the stale check or the wait timeout removes it.
     */
    private final Map<Long, Long> mHomePending = new ConcurrentHashMap<>();
    /**
     * Time a pending HOME was cleared by showdestop=1. The next awaitDesktopReady call with
     * nothing pending consumes it.
     */
    private final Map<Long, Long> mDesktopReleasedAt = new ConcurrentHashMap<>();
    /**
     * Applied to each new control in doConnect and pushed to existing ones by setTraceId; an empty
     * value means none is set.
     */
    private volatile String mTraceId = "";

    /**
     * Two daemon threads named SyncSlave-1, SyncSlave-2 and so on. They are shared by the
     * reconnect loops, the delayed round restarts and the ack scan, and being daemons they do not
     * keep the process alive.
     */
    private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SyncSlave-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Called synchronously from updateState on whichever thread causes the change.
     */
    private OnSlaveStateChangeListener mListener;
    /**
     * Non-null while the periodic ack scan is scheduled.
     */
    private ScheduledFuture<?> mAckScanFuture;

    /**
     * 从控状态变更回调
     */
    public interface OnSlaveStateChangeListener {
        void onStateChanged(long orderId, SlaveDeviceState from, SlaveDeviceState to, String reason);
    }

    /**
     * 设置状态变更监听
     */
    public void setOnSlaveStateChangeListener(OnSlaveStateChangeListener listener) {
        mListener = listener;
    }

    // ==================== 连接管理 ====================

    /**
     * 建立从控连接
     *
     * @param addr 从控连接地址信息
     */
    public void connect(final SyncControlAddr addr) {
        // Rejects a null or unavailable address, or one with an empty host. When addr is null, -1
        // is logged as the orderId.
        if (addr == null || !addr.available || TextUtils.isEmpty(addr.deviceTcpHost)) {
            SyncLog.e(TAG, addr == null ? -1 : addr.orderId, "connect: invalid addr");
            return;
        }
        // Started on the first valid call even if the order is already pooled; later calls return
        // at once because the future is already set.
        startAckScan();
        // Duplicate detection looks only at the pool. An order that is between attempts has no
        // pooled control, so it passes and gets a fresh doConnect.
        if (mSlavePool.containsKey(addr.orderId)) {
            SyncLog.i(TAG, addr.orderId, "connect: already connected, skip");
            return;
        }
        checkFdUsage();
        SyncLog.i(TAG, addr.orderId, "connect: addr=" + addr.deviceTcpHost);
        // The address is stored before connecting so that the reconnect loop and the expiry checks
        // can find it.
        mSlaveAddr.put(addr.orderId, addr);
        doConnect(addr);
    }

    /**
     * 执行实际连接操作
     *
     * @param addr 从控连接地址信息
     */
    private void doConnect(final SyncControlAddr addr) {
        // Each attempt builds a new control. Its listener captures addr, so every callback is
        // routed by addr.orderId.
        IHwyControl control = new HwyControl(new IHwyControlListener() {
            @Override
            public void controlConnectSuccess() {
                SyncLog.i(TAG, addr.orderId, "connectSuccess");
                // Success stops the reconnect loop and clears the failure count before the order
                // is marked ONLINE.
                cancelReconnect(addr.orderId);
                mFailCount.remove(addr.orderId);
                updateState(addr.orderId, SlaveDeviceState.ONLINE, "connect_success");
            }

            @Override
            public void controlConnectError(String err) {
                SyncLog.e(TAG, addr.orderId, "connectFail: err=" + err);
                SyncDiagReporter.reportOnce(
                        SyncDiagReporter.Point.SLAVE_CONNECT_FAIL,
                        addr.orderId,
                        "err", err,
                        "vendor_type", addr.yunDeviceType,
                        "phone", addr.phoneName);
                // The failed control is released and unpooled so that the next reconnect tick is
                // not skipped by its pool check. startReconnect returns early if a loop already
                // exists.
                IHwyControl c = mSlavePool.get(addr.orderId);
                if (c != null) {
                    c.release();
                    mSlavePool.remove(addr.orderId);
                }
                incrementFailCount(addr.orderId);
                startReconnect(addr.orderId);
            }

            @Override
            public void controlCloseSuccess() {
                SyncLog.i(TAG, addr.orderId, "controlClose");
                // Remove-then-release. Unlike an error, a close does not add to the failure count.
                IHwyControl c = mSlavePool.remove(addr.orderId);
                if (c != null) {
                    c.release();
                }
                startReconnect(addr.orderId);
            }

            @Override
            public void controlResponse(String response) {
                handleControlResponse(addr.orderId, response);
            }

            @Override
            public void onAck(long seq, int ctrlCode) {
                // The ack is recorded even when ctrlCode is non-zero; a non-zero code is only
                // logged.
                AckTracker tracker = mAckTrackers.get(addr.orderId);
                if (tracker != null) {
                    tracker.onAck(seq);
                }
                if (ctrlCode != 0) {
                    SyncLog.w(TAG, addr.orderId, "ackFail: seq=" + seq + ", code=" + ctrlCode);
                }
            }
        });
        // Spreads pulse timing by orderId within the 60 s period, e.g. orderId 123456 gives an
        // offset of 3456 ms.
        control.setPulseOffset(addr.orderId % PULSE_PERIOD_MS);
        if (!TextUtils.isEmpty(mTraceId)) {
            control.setTraceId(mTraceId);
        }
        // The control is pooled and marked CONNECTING before control() starts the connection, so
        // the error and close handlers can find and release it.
        mSlavePool.put(addr.orderId, control);
        // Keeps any existing tracker, so its counts survive reconnects.
        mAckTrackers.computeIfAbsent(addr.orderId, k -> new AckTracker());
        updateState(addr.orderId, SlaveDeviceState.CONNECTING, "connecting");
        control.control(addr.deviceTcpHost, addr.antiControlToken);
    }

    // ==================== 重连 ====================

    /**
     * 启动重连流程
     *
     * @param orderId 从控设备 orderId
     */
    private void startReconnect(final long orderId) {
        SlaveDeviceState current = mSlaveState.get(orderId);
        // States set through markState, such as REBOOTING and FACTORY_RESET, suppress automatic
        // reconnect.
        if (current == SlaveDeviceState.REBOOTING || current == SlaveDeviceState.FACTORY_RESET) {
            return;
        }
        SyncControlAddr addr = mSlaveAddr.get(orderId);
        // An order whose status counts as expired is fully released instead of retried.
        if (addr != null && isExpiredOrderStatus(addr.orderStatus)) {
            SyncLog.w(TAG, orderId, "skip reconnect: order expired, status=" + addr.orderStatus);
            release(orderId);
            return;
        }

        // At most one loop runs per order, so repeated errors or dead-socket detections do not
        // stack loops.
        if (mReconnectFutures.containsKey(orderId)) {
            return;
        }

        updateState(orderId, SlaveDeviceState.RECONNECTING, "auto_reconnect");
        mReconnectStartTime.put(orderId, System.currentTimeMillis());

        // Jitter is applied only to the first tick; later ticks follow at the fixed 5 s period.
        long baseDelay = RECONNECT_INTERVAL_MS + ThreadLocalRandom.current().nextLong(0, RECONNECT_JITTER_MS);
        ScheduledFuture<?> future = mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Long startTime = mReconnectStartTime.get(orderId);
                // A missing start time means cancelReconnect or release already ran, so the loop
                // stops itself.
                if (startTime == null) {
                    cancelReconnect(orderId);
                    return;
                }
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed >= RECONNECT_TIMEOUT_MS) {
                    SyncControlAddr addr = mSlaveAddr.get(orderId);
                    if (addr != null && isExpiredOrderStatus(addr.orderStatus)) {
                        SyncLog.w(TAG, orderId, "reconnectTimeout: order expired, release. status=" + addr.orderStatus);
                        cancelReconnect(orderId);
                        release(orderId);
                        return;
                    }
                    // On timeout the loop is cancelled and the state set to RECONNECT_TIMEOUT. The
                    // new round below starts only if the state is still RECONNECT_TIMEOUT, so a
                    // markState or release in between (which changes or removes the state)
                    // prevents it.
                    cancelReconnect(orderId);
                    updateState(orderId, SlaveDeviceState.RECONNECT_TIMEOUT, "timeout_30s");
                    SyncLog.w(TAG, orderId, "reconnectTimeout: restart new round");
                    SyncDiagReporter.reportOnce(
                            SyncDiagReporter.Point.SLAVE_RECONNECT_TIMEOUT, orderId);
                    // 5 秒后开始新一轮重连
                    mScheduler.schedule(() -> {
                        if (mSlaveState.get(orderId) == SlaveDeviceState.RECONNECT_TIMEOUT) {
                            startReconnect(orderId);
                        }
                    }, 5000, TimeUnit.MILLISECONDS);
                    return;
                }

                // A removed address means the order was released, so the loop stops.
                SyncControlAddr addr = mSlaveAddr.get(orderId);
                if (addr == null) {
                    cancelReconnect(orderId);
                    return;
                }

                // 已有连接时跳过本次重连
                if (mSlavePool.containsKey(orderId)) {
                    return;
                }

                SyncLog.i(TAG, orderId, "reconnect: elapsed=" + elapsed + "ms");
                // A failed attempt removes its control from the pool so the next tick retries; a
                // successful one cancels this loop from controlConnectSuccess.
                doConnect(addr);
            }
        }, baseDelay, RECONNECT_INTERVAL_MS, TimeUnit.MILLISECONDS);

        // Stored after scheduling; this key is what the duplicate check above tests.
        mReconnectFutures.put(orderId, future);
    }

    /**
     * 取消某个从控的重连任务
     */
    private void cancelReconnect(long orderId) {
        // cancel(false) lets a tick that is already running finish without interrupting it;
        // removing the start time makes the loop stop at its next check.
        ScheduledFuture<?> future = mReconnectFutures.remove(orderId);
        if (future != null) {
            future.cancel(false);
        }
        mReconnectStartTime.remove(orderId);
    }

    // ==================== 触摸转发 ====================

    /**
     * 向从控发送触摸指令
     *
     * @param orderId 从控 orderId
     * @return true=发送成功, false=发送失败（从控不在线或连接池中不存在）
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean sendTouch(long orderId, int action, int pointerCount, List<TouchPoint> points) {
        // Forwarding needs both a pooled control and the ONLINE state; either one missing returns
        // false without side effects.
        IHwyControl control = mSlavePool.get(orderId);
        if (control == null) {
            SyncLog.w(TAG, orderId, "sendTouch: not found in pool");
            return false;
        }
        SlaveDeviceState state = mSlaveState.get(orderId);
        if (state != SlaveDeviceState.ONLINE) {
            SyncLog.w(TAG, orderId, "sendTouch: not online, state=" + state);
            return false;
        }
        // Socket liveness can be checked only on the concrete HwyControl type. A dead socket flips
        // the state to OFFLINE and starts a reconnect loop instead of sending.
        if (control instanceof HwyControl && !((HwyControl) control).isSocketAlive()) {
            SyncLog.e(TAG, orderId, "sendTouch: socket dead, mark offline + reconnect");
            updateState(orderId, SlaveDeviceState.OFFLINE, "socket_dead");
            startReconnect(orderId);
            return false;
        }
        // Touch sends leave the failure count and the ack tracker untouched, unlike
        // sendBatchTouch.
        control.onTouch(action, pointerCount, points);
        return true;
    }

    /**
     * 向从控发送输入法文本
     *
     * @param orderId  从控 orderId
     * @param imeCommand 输入法指令类型，如 inputText、inputKeyEvent
     * @param imeData    指令数据：输入的文本或按键码
     * @return true=发送成功
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean sendIme(long orderId, String imeCommand, String imeData) {
        // Same pool and ONLINE gate as sendTouch, but with no socket liveness check.
        IHwyControl control = mSlavePool.get(orderId);
        if (control == null) {
            SyncLog.w(TAG, orderId, "sendIme: not found in pool");
            return false;
        }
        SlaveDeviceState state = mSlaveState.get(orderId);
        if (state != SlaveDeviceState.ONLINE) {
            SyncLog.w(TAG, orderId, "sendIme: not online, state=" + state);
            return false;
        }
        control.sendImeCommand(imeCommand, imeData);
        mFailCount.remove(orderId);
        return true;
    }

    /**
     * 向从控发送按键指令
     *
     * @param orderId 从控 orderId
     * @param key     按键码
     * @return true=发送成功, false=发送失败
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean sendKey(long orderId, int key) {
        IHwyControl control = mSlavePool.get(orderId);
        if (control == null) {
            SyncLog.w(TAG, orderId, "sendKey: not found in pool");
            return false;
        }
        SlaveDeviceState state = mSlaveState.get(orderId);
        if (state != SlaveDeviceState.ONLINE) {
            SyncLog.w(TAG, orderId, "sendKey: not online, state=" + state);
            return false;
        }
        // The key is sent first; the HOME bookkeeping below only affects later awaitDesktopReady
        // calls.
        control.onKeyEvent(key);
        // HOME 键：未处于桌面时记录等待，直到从控回报桌面已显示
        if (key == KeyEvent.KEYCODE_HOME) {
            // If the slave has never reported (null) or last reported the desktop hidden (false),
            // the HOME key is recorded as pending.
            Boolean shown = mDesktopShown.get(orderId);
            if (shown != null && shown) {
                SyncLog.i(TAG, orderId, "desktopGate: home skip, already on desktop");
            } else {
                mHomePending.put(orderId, System.currentTimeMillis());
                SyncLog.i(TAG, orderId, "desktopGate: home pending, desktopShown=" + shown);
            }
        }
        mFailCount.remove(orderId);
        return true;
    }

    /**
     * 处理从控响应，跟踪桌面显示状态
     */
    private void handleControlResponse(long orderId, String response) {
        // Only a response with code 1 whose data.command is "showdestop" is acted on, and
        // data.data equal to "1" means shown. Empty, malformed or other responses are ignored.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 1) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            if (!"showdestop".equals(data.optString("command", ""))) {
                return;
            }
            boolean shown = "1".equals(data.optString("data", ""));
            mDesktopShown.put(orderId, shown);
            if (shown) {
                // Only a shown report that clears a pending HOME records a release time, which
                // awaitDesktopReady later uses for the settle delay.
                if (mHomePending.remove(orderId) != null) {
                    mDesktopReleasedAt.put(orderId, System.currentTimeMillis());
                    SyncLog.i(TAG, orderId, "desktopGate: showdestop=1, pending cleared, release first touch");
                } else {
                    SyncLog.i(TAG, orderId, "desktopGate: showdestop=1 (desktop shown)");
                }
            } else {
                SyncLog.i(TAG, orderId, "desktopGate: showdestop=0 (desktop hidden by app)");
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 阻塞等待 HOME 键之后从控桌面就绪
     *
     * @param orderId 从控 orderId
     */
    public void awaitDesktopReady(long orderId) {
        // There are three paths: no pending HOME (optional settle, then return), a stale pending
        // HOME (drop it), or a poll until handleControlResponse clears it or the timeout passes.
        Long pendingAt = mHomePending.get(orderId);
        if (pendingAt == null) {
            // The release stamp is consumed, so only the first call after a release can sleep. For
            // example, a release 250 ms ago gives a sleep of 350 ms; a release 700 ms ago passes
            // through.
            Long releasedAt = mDesktopReleasedAt.remove(orderId);
            if (releasedAt != null) {
                long sinceRelease = System.currentTimeMillis() - releasedAt;
                if (sinceRelease < DESKTOP_SETTLE_MS) {
                    long settle = DESKTOP_SETTLE_MS - sinceRelease;
                    SyncLog.i(TAG, orderId, "desktopGate: showdestop released " + sinceRelease + "ms ago, settle " + settle + "ms");
                    try {
                        Thread.sleep(settle);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    SyncLog.i(TAG, orderId, "desktopGate: showdestop released " + sinceRelease + "ms ago, pass through");
                }
            }
            return;
        }
        long age = System.currentTimeMillis() - pendingAt;
        // For example, a HOME sent 12 s ago is removed and the call returns without waiting.
        if (age > DESKTOP_PENDING_STALE_MS) {
            mHomePending.remove(orderId);
            SyncLog.w(TAG, orderId, "desktopGate: pending stale (age=" + age + "ms), skip gate");
            return;
        }
        boolean hasAck = mDesktopShown.containsKey(orderId);
        // A slave that has reported showdestop before gets up to 8 s; one that never has gets only
        // 1.5 s.
        long timeout = hasAck ? DESKTOP_WAIT_TIMEOUT_MS : DESKTOP_NO_ACK_TIMEOUT_MS;
        SyncLog.i(TAG, orderId, "desktopGate: wait desktop ready (timeout=" + timeout + "ms, hasAck=" + hasAck + ")");
        long start = System.currentTimeMillis();
        // Polls every 50 ms, so the clearing of the pending entry is seen within about one poll
        // interval.
        while (System.currentTimeMillis() - start < timeout) {
            if (!mHomePending.containsKey(orderId)) {
                long waited = System.currentTimeMillis() - start;
                // After a showdestop release, a full 600 ms settle follows. The release stamp
                // written by handleControlResponse stays set here and is consumed by a later call.
                if (hasAck) {
                    SyncLog.i(TAG, orderId, "desktopGate: showdestop released (waited=" + waited + "ms), settle 600ms");
                    try {
                        Thread.sleep(DESKTOP_SETTLE_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    SyncLog.i(TAG, orderId, "desktopGate: desktop ready, waited=" + waited + "ms");
                }
                return;
            }
            try {
                Thread.sleep(DESKTOP_WAIT_POLL_MS);
            } catch (InterruptedException e) {
                // Interruption restores the flag and falls through to the timeout path.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Reached on timeout or interruption. The pending entry is dropped so the next call does
        // not wait again.
        mHomePending.remove(orderId);
        SyncLog.w(TAG, orderId, "desktopGate: timeout " + timeout + "ms, flush touch anyway");
    }

    /**
     * 批量触摸转发
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean sendBatchTouch(long orderId, String data, long startTime, long endTime) {
        // Same gate as sendTouch, including the dead-socket handling for HwyControl.
        IHwyControl control = mSlavePool.get(orderId);
        if (control == null) {
            SyncLog.w(TAG, orderId, "sendBatchTouch: not found in pool");
            return false;
        }
        SlaveDeviceState state = mSlaveState.get(orderId);
        if (state != SlaveDeviceState.ONLINE) {
            SyncLog.w(TAG, orderId, "sendBatchTouch: not online, state=" + state);
            return false;
        }
        if (control instanceof HwyControl) {
            HwyControl hc = (HwyControl) control;
            if (!hc.isSocketAlive()) {
                SyncLog.e(TAG, orderId, "sendBatchTouch: socket dead, mark offline + reconnect");
                updateState(orderId, SlaveDeviceState.OFFLINE, "socket_dead");
                startReconnect(orderId);
                return false;
            }
        }
        control.sendBatchTouch(data, startTime, endTime);
        if (control instanceof HwyControl) {
            // The sequence number is read after the send and registered with the tracker when it
            // is positive, so scanAckTimeouts can count it if no ack arrives.
            long seq = ((HwyControl) control).currentSeq();
            AckTracker tracker = mAckTrackers.get(orderId);
            if (tracker != null && seq > 0) {
                tracker.onSend(seq);
            }
        }
        mFailCount.remove(orderId);
        return true;
    }

    // ==================== 状态管理 ====================

    /**
     * 获取从控当前状态
     *
     * @param orderId 从控 orderId
     * @return 设备状态，可能为 null（未注册）
     */
    public SlaveDeviceState getState(long orderId) {
        // Returns null after release or when the order was never connected.
        return mSlaveState.get(orderId);
    }

    /**
     * 检查从控是否在线
     *
     * @param orderId 从控 orderId
     * @return true=在线可操作
     */
    public boolean isOnline(long orderId) {
        return getState(orderId) == SlaveDeviceState.ONLINE;
    }

    /**
     * 检查从控是否处于重启/出厂/重连超时状态
     *
     * @param orderId 从控 orderId
     * @return true=不可操作（跳过执行）
     */
    public boolean isUnavailable(long orderId) {
        // A null state yields false, so an unknown order is not reported as unavailable.
        SlaveDeviceState state = getState(orderId);
        return state == SlaveDeviceState.REBOOTING || state == SlaveDeviceState.FACTORY_RESET
                || state == SlaveDeviceState.RECONNECT_TIMEOUT;
    }

    /**
     * 手动标记从控状态变更（同时取消重连并释放连接）
     *
     * @param orderId 从控 orderId
     * @param to      目标状态
     * @param reason  变更原因
     */
    public void markState(long orderId, SlaveDeviceState to, String reason) {
        // The loop is cancelled and the control released before the target state is set. No
        // reconnect follows, because nothing is pooled and no loop remains.
        cancelReconnect(orderId);
        IHwyControl c = mSlavePool.remove(orderId);
        if (c != null) {
            c.release();
        }
        updateState(orderId, to, reason);
    }

    /**
     * 内部状态更新，自动记录日志并通知监听器
     */
    private void updateState(long orderId, SlaveDeviceState to, String reason) {
        // The state is always written, but logging, reporting and the listener run only on an
        // actual change. SLAVE_OFFLINE is reported only when leaving ONLINE, e.g. ONLINE→OFFLINE
        // reports it, while OFFLINE→RECONNECTING does not.
        SlaveDeviceState from = mSlaveState.get(orderId);
        mSlaveState.put(orderId, to);
        if (from != to) {
            SyncLog.w(TAG, orderId, "stateChange: " + from + " -> " + to + ", reason=" + reason);
            if (from == SlaveDeviceState.ONLINE && to != SlaveDeviceState.ONLINE) {
                SyncDiagReporter.report(
                        SyncDiagReporter.Point.SLAVE_OFFLINE, orderId,
                        "to", to.name(), "reason", reason);
            }
            OnSlaveStateChangeListener listener = mListener;
            if (listener != null) {
                listener.onStateChanged(orderId, from, to, reason);
            }
        }
    }

    // ==================== 清理 ====================

    private boolean isExpiredOrderStatus(int orderStatus) {
        // A match makes startReconnect and a timed-out round release the order instead of
        // retrying.
        return orderStatus == -1 || orderStatus == -4 || orderStatus == 15;
    }

    /**
     * Runs every 5 s after a 5 s delay. Throwable is caught because an exception escaping a
     * scheduleAtFixedRate task suppresses all its later runs.
     */
    private void startAckScan() {
        if (mAckScanFuture != null) {
            return;
        }
        mAckScanFuture = mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    int timeouts = scanAckTimeouts();
                    if (timeouts > 0) {
                        SyncLog.w(TAG, "ackScan: timeouts=" + timeouts);
                    }
                } catch (Throwable t) {
                    SyncLog.e(TAG, "ackScanError: " + t);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Resetting the field lets a later startAckScan schedule the scan again.
     */
    private void stopAckScan() {
        if (mAckScanFuture != null) {
            mAckScanFuture.cancel(false);
            mAckScanFuture = null;
        }
    }

    /**
     * 释放单个从控连接
     *
     * @param orderId 从控 orderId
     */
    public void release(long orderId) {
        // The loop is cancelled first so that no tick reconnects during teardown. Then every
        // per-order map is cleared, and no listener is notified because the state is removed
        // rather than updated.
        cancelReconnect(orderId);
        IHwyControl control = mSlavePool.remove(orderId);
        if (control != null) {
            control.release();
        }
        mSlaveState.remove(orderId);
        mSlaveAddr.remove(orderId);
        mFailCount.remove(orderId);
        mAckTrackers.remove(orderId);
        mDesktopShown.remove(orderId);
        mHomePending.remove(orderId);
        mDesktopReleasedAt.remove(orderId);
    }

    /**
     * 释放所有从控连接
     */
    public void releaseAll() {
        SyncLog.i(TAG, "releaseAll: count=" + mSlavePool.size());
        stopAckScan();
        // Iterates a snapshot of the keys because cancelReconnect removes entries from the same
        // map.
        for (Long orderId : new ArrayList<>(mReconnectFutures.keySet())) {
            cancelReconnect(orderId);
        }
        for (IHwyControl control : mSlavePool.values()) {
            control.release();
        }
        mSlavePool.clear();
        mSlaveState.clear();
        mSlaveAddr.clear();
        mFailCount.clear();
        mAckTrackers.clear();
        mDesktopShown.clear();
        mHomePending.clear();
        mDesktopReleasedAt.clear();
        // shutdownNow interrupts running tasks and discards pending ones, including the delayed
        // round restarts. The wait below is bounded so the caller is not held for long.
        mScheduler.shutdownNow();
        // 等待线程池终止（最长 300ms）
        try {
            mScheduler.awaitTermination(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mListener = null;
    }

    /**
     * 设置 traceId，透传到所有从控连接
     */
    public void setTraceId(String traceId) {
        // A null value becomes empty. Controls already pooled get the new value here; later ones
        // get it in doConnect.
        mTraceId = traceId == null ? "" : traceId;
        for (IHwyControl control : mSlavePool.values()) {
            control.setTraceId(mTraceId);
        }
    }

    /**
     * 扫描所有从控连接的 ACK 超时情况
     */
    public int scanAckTimeouts() {
        int totalTimeout = 0;
        // Each tracker is scanned, then its timeout count is read. The returned total includes
        // counts from trackers that are reset below.
        for (Map.Entry<Long, AckTracker> entry : mAckTrackers.entrySet()) {
            AckTracker tracker = entry.getValue();
            tracker.scanTimeout();
            int timeouts = tracker.getTimeoutCount();
            totalTimeout += timeouts;
            // More than five timeouts (six or more) marks the order OFFLINE, drops its control,
            // starts a reconnect loop and resets the tracker; five or fewer only add to the total.
            if (timeouts > 5) {
                long orderId = entry.getKey();
                SyncLog.w(TAG, orderId, "ackTimeoutTriggerReconnect: timeouts=" + timeouts);
                updateState(orderId, SlaveDeviceState.OFFLINE, "ack_timeout");
                IHwyControl control = mSlavePool.remove(orderId);
                if (control != null) {
                    control.release();
                }
                startReconnect(orderId);
                tracker.reset();
            }
        }
        return totalTimeout;
    }

    // ==================== 兜底检测 ====================

    private void checkFdUsage() {
        try {
            // Counts this process's open file descriptors through the Linux /proc directory. A
            // null listing counts as 0, and any exception is ignored, since this only logs.
            File fdDir = new File("/proc/self/fd");
            File[] fds = fdDir.listFiles();
            int count = fds == null ? 0 : fds.length;
            if (count > FD_ALERT_THRESHOLD) {
                SyncLog.wtf(TAG, "fdUsageAlert: count=" + count + " > 900, poolSize=" + mSlavePool.size());
            }
        } catch (Exception ignored) {
        }
    }

    private void incrementFailCount(long orderId) {
        // The counter is created at 0 and then incremented, so the first error yields 1.
        mFailCount.computeIfAbsent(orderId, k -> new AtomicInteger(0)).incrementAndGet();
    }

    /**
     * 获取连接池大小
     */
    public int getPoolSize() {
        return mSlavePool.size();
    }

    /**
     * 获取所有从控 orderId
     */
    public Iterable<Long> getSlaveOrderIds() {
        // Returns the live key view of the pool, so it reflects later connects and removals.
        return mSlavePool.keySet();
    }

    /**
     * 获取从控连接失败次数
     */
    public int getFailCount(long orderId) {
        AtomicInteger count = mFailCount.get(orderId);
        return count == null ? 0 : count.get();
    }

    public int getOnlineCount() {
        // Counts pooled orders whose state is ONLINE; orders that are released or unpooled are not
        // counted.
        int count = 0;
        for (Long orderId : mSlavePool.keySet()) {
            if (isOnline(orderId)) {
                count++;
            }
        }
        return count;
    }
}
