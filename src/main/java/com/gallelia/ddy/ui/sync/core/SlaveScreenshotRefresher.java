/*
 * Refreshes slave screenshots on a background HandlerThread, sleeping 700 ms after each cycle
 * finishes. Each cycle snapshots the slave list and skips entries that are unavailable, not online
 * (the master is exempt), outside the visible range, already in flight, or unable to get one of 20
 * local permits. The rest are captured through ScreenshotCenter.screencapForSync. Non-empty images
 * are posted to the listener on the main thread. Each cycle logs a summary 500 ms later on the
 * main thread, and every 10th cycle also logs latency statistics. start must run before
 * refreshOnce, because it creates the work handler.
 */
package com.gallelia.ddy.ui.sync.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddysdk.order.base.bean.DefineOrderInfo;
import com.gallelia.ddy.ui.screenshot.ScreenshotCenter;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class SlaveScreenshotRefresher {

    public interface OnScreenshotListener {
        void onScreenshot(long orderId, byte[] imageBytes);
    }

    /**
     * The listener is always invoked on the main thread.
     */
    private OnScreenshotListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;

    /**
     * This is separate from ScreenshotCenter's own limit. A permit is taken before requestSingle
     * and returned in whichever callback fires.
     */
    private final Semaphore mSemaphore = new Semaphore(MAX_CONCURRENT);

    private final List<SyncControlAddr> mSlaves = new ArrayList<>();

    /**
     * A concurrent set, because it is updated from the caller's thread while the worker thread
     * reads it.
     */
    private final Set<Long> mOnlineIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * These defaults apply until setResolution is called.
     */
    private int mReqWidth = 180;
    private int mReqHeight = 320;
    private float mQualityFactor = 0.75f;

    private int mFirstVisible = 0;
    /**
     * A value of -1 for mLastVisible means there is no upper bound on visible positions.
     */
    private int mLastVisible = -1;

    /**
     * Only a positive id enables the exemption from the online check.
     */
    private volatile long mMasterId = -1;

    private final AtomicInteger mCycleSeq = new AtomicInteger(0);

    /**
     * Holds the costs of up to the 200 most recent successful shots. It is emptied each time
     * efficiency is printed.
     */
    private final Deque<Long> mCostWindow = new ArrayDeque<>(200);
    private static final int COST_WINDOW_MAX = 200;

    private volatile boolean mRunning = false;

    /**
     * The presence of a key means that order has a shot in flight. The entry is removed in both
     * callbacks.
     */
    private final ConcurrentHashMap<Long, Long> mShotStartTimes = new ConcurrentHashMap<>();

    public void setOnScreenshotListener(OnScreenshotListener listener) {
        mListener = listener;
    }

    public void setSlaves(List<SyncControlAddr> slaves) {
        synchronized (mSlaves) {
            mSlaves.clear();
            if (slaves != null) mSlaves.addAll(slaves);
        }
    }

    public void setOnlineIds(Set<Long> newOnlineIds) {
        // retainAll followed by addAll leaves the set equal to the new one, and ids present in
        // both sets are never briefly missing. A null argument empties the set.
        mOnlineIds.retainAll(newOnlineIds != null ? newOnlineIds : Collections.emptySet());
        if (newOnlineIds != null) {
            mOnlineIds.addAll(newOnlineIds);
        }
        SyncLog.d(TAG, "setOnlineIds: count=" + mOnlineIds.size());
    }

    /**
     * For example, if dp2px gives 360×600 px and the quality gives 0.5, the request is 180×300.
     * Each side is floored at 10 px.
     */
    public void setResolution(int cardWidthDp, int cardHeightDp, String qualityDesc) {
        mQualityFactor = qualityToFactor(qualityDesc);
        int cardW = ConvertUtils.dp2px(cardWidthDp);
        int cardH = ConvertUtils.dp2px(cardHeightDp);
        mReqWidth = Math.max(10, (int) (cardW * mQualityFactor));
        mReqHeight = Math.max(10, (int) (cardH * mQualityFactor));
        SyncLog.i(TAG, "setResolution: reqW=" + mReqWidth + ", reqH=" + mReqHeight
                + ", quality=" + qualityDesc + ", cardDp=" + cardWidthDp + "x" + cardHeightDp);
    }

    private float qualityToFactor(String desc) {
        // Any other or null description falls back to 0.75.
        if ("流畅".equals(desc)) {
            return 0.5f;
        }
        if ("高清".equals(desc)) {
            return 1.0f;
        }
        return 0.75f;
    }

    public void setVisibleRange(int first, int last) {
        mFirstVisible = first;
        mLastVisible = last;
    }

    public void setMasterId(long masterId) {
        mMasterId = masterId;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Clears leftover in-flight marks from an earlier run so they cannot block every order
        // forever.
        mShotStartTimes.clear();
        mHandlerThread = new HandlerThread("SlaveScreenshotRefresher");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());

        SyncLog.i(TAG, "start: interval=" + INTERVAL_MS + "ms");
        scheduleNext();
    }

    /**
     * Shots already issued are not cancelled. Their callbacks still release permits and may still
     * deliver images to the listener.
     */
    public void stop() {
        mRunning = false;
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        SyncLog.i(TAG, "stop");
    }

    private void scheduleNext() {
        if (!mRunning) return;
        // The delay is posted after the body finishes, so the real period is 700 ms plus the time
        // the cycle takes.
        mWorkHandler.postDelayed(this::doRefresh, INTERVAL_MS);
    }

    private void doRefresh() {
        if (!mRunning) return;
        doRefreshBody();
        scheduleNext();
    }

    public void refreshOnce() {
        // Runs one cycle without rescheduling. The body itself returns at once when not running.
        if (mWorkHandler != null) {
            mWorkHandler.post(this::doRefreshBody);
        }
    }

    /**
     * Applies the same filters as the periodic cycle to a single order, using its current position
     * in mSlaves for the visibility check.
     */
    public void refreshOnce(final long orderId) {
        if (mWorkHandler == null) {
            return;
        }
        mWorkHandler.post(() -> {
            if (!mRunning) {
                return;
            }
            SyncControlAddr target = null;
            int pos = -1;
            synchronized (mSlaves) {
                for (int i = 0; i < mSlaves.size(); i++) {
                    if (mSlaves.get(i).orderId == orderId) {
                        target = mSlaves.get(i);
                        pos = i;
                        break;
                    }
                }
            }
            if (target == null || !target.available) {
                return;
            }
            boolean isMaster = mMasterId > 0 && orderId == mMasterId;
            if (!isMaster && !mOnlineIds.contains(orderId)) {
                return;
            }
            if (pos < mFirstVisible || (mLastVisible >= 0 && pos > mLastVisible)) {
                return;
            }
            if (mShotStartTimes.containsKey(orderId)) {
                return;
            }
            if (!mSemaphore.tryAcquire()) {
                return;
            }
            int cycle = mCycleSeq.incrementAndGet();
            int[] success = {0}, fail = {0}, timeout = {0};
            SyncLog.i(TAG, orderId, "refreshOnce: pos=" + pos);
            requestSingle(target, cycle, success, fail, timeout);
        });
    }

    public boolean isStopped() {
        return !mRunning;
    }

    private void doRefreshBody() {
        // Catching Throwable means a failing cycle is only logged, and doRefresh still schedules
        // the next one.
        try {
            doRefreshBodyImpl();
        } catch (Throwable t) {
            SyncLog.e(TAG, "doRefreshBodyCrash: " + t);
        }
    }

    private void doRefreshBodyImpl() {
        if (!mRunning) return;
        // This counter is shared with refreshOnce(orderId), so cycle numbers interleave between
        // the two paths.
        int cycle = mCycleSeq.incrementAndGet();

        final List<SyncControlAddr> slavesSnapshot;
        // A copy is taken so that setSlaves on another thread cannot change the list during the
        // loop.
        synchronized (mSlaves) {
            slavesSnapshot = new ArrayList<>(mSlaves);
        }

        final int[] success = {0};
        final int[] fail = {0};
        final int[] timeout = {0};
        long startTime = System.currentTimeMillis();

        int totalSlaves = slavesSnapshot.size();
        int onlineCount = 0;
        int visibleCount = 0;
        int skipUnavail = 0;
        int skipOffline = 0;
        int skipInvisible = 0;
        int skipInflight = 0;
        int requestCount = 0;
        int skipSemaphore = 0;

        for (int i = 0; i < slavesSnapshot.size(); i++) {
            SyncControlAddr s = slavesSnapshot.get(i);
            boolean isMaster = mMasterId > 0 && s.orderId == mMasterId;
            if (!s.available) {
                skipUnavail++;
                SyncLog.e(TAG, s.orderId, "skip: reason=unavailable, fail=" + s.failReason);
                continue;
            }
            if (!isMaster && !mOnlineIds.contains(s.orderId)) {
                skipOffline++;
                SyncLog.e(TAG, s.orderId, "skip: reason=offline(not in onlineIds)");
                continue;
            }
            onlineCount++;
            // onlineCount is incremented before the visibility check, so it includes invisible
            // entries. For example, with a range of 2–5, positions 0, 1 and 6 are skipped as
            // invisible.
            if (i < mFirstVisible || (mLastVisible >= 0 && i > mLastVisible)) {
                skipInvisible++;
                SyncLog.e(TAG, s.orderId, "skip: reason=invisible, pos=" + i
                        + ", visible=[" + mFirstVisible + "-" + mLastVisible + "]");
                continue;
            }
            visibleCount++;
            if (mShotStartTimes.containsKey(s.orderId)) {
                skipInflight++;
                continue;
            }
            // requestCount is incremented before tryAcquire, so it also counts entries then
            // skipped for lack of a permit.
            requestCount++;
            if (!mSemaphore.tryAcquire()) {
                skipSemaphore++;
                SyncLog.e(TAG, s.orderId, "skip: reason=semaphore_full(" + MAX_CONCURRENT + "), pos=" + i);
                continue;
            }
            requestSingle(s, cycle, success, fail, timeout);
        }

        int skipped = skipUnavail + skipOffline + skipInvisible + skipInflight + skipSemaphore;
        SyncLog.i(TAG, "tick: interval=" + INTERVAL_MS + "ms, slaves=" + totalSlaves
                + ", online=" + onlineCount + ", visible=" + visibleCount
                + ", skipped=" + skipped
                + "(unavail=" + skipUnavail + ",offline=" + skipOffline
                + ",invisible=" + skipInvisible + ",inflight=" + skipInflight
                + ",semaphore=" + skipSemaphore + ")");

        final int requestedCount = requestCount;
        // The summary runs min(700, 500) = 500 ms later on the main thread. It reflects only the
        // callbacks that arrived by then. Efficiency is printed when the cycle number is a
        // multiple of 10.
        mMainHandler.postDelayed(() -> {
            long totalCost = System.currentTimeMillis() - startTime;
            SyncLog.i(TAG, "done: cycle=" + cycle
                    + ", requested=" + requestedCount
                    + ", success=" + success[0]
                    + ", fail=" + fail[0]
                    + ", timeout=" + timeout[0]
                    + ", skipped=" + skipped
                    + ", cost=" + totalCost + "ms");

            if (cycle % EFFICIENCY_SAMPLE_INTERVAL == 0 && !mCostWindow.isEmpty()) {
                printEfficiency();
            }
        }, Math.min(INTERVAL_MS, 500L));
    }

    /**
     * The caller must already hold a permit. The start time recorded here marks the order as in
     * flight until a callback removes it.
     */
    private void requestSingle(SyncControlAddr s, int cycle, int[] success, int[] fail, int[] timeout) {
        SyncLog.i(TAG, s.orderId, "requestSingle: mode=tcp, cycle=" + cycle);
        mShotStartTimes.put(s.orderId, System.currentTimeMillis());

        DefineOrderInfo orderInfo = new DefineOrderInfo();
        orderInfo.OrderId = s.orderId;
        orderInfo.DeviceTcpHost = s.deviceTcpHost;
        orderInfo.AntiControlToken = s.antiControlToken;

        ScreenshotCenter.getInstance().screencapForSync(orderInfo, mReqWidth, mReqHeight,
                new ScreenshotCenter.Callback() {
            @Override
            public void onSuccess(long orderId, byte[] imageBytes) {
                // Failures raised inside ScreenshotCenter, such as its full semaphore or its stale
                // timeout, arrive here too, so the permit is always returned.
                mSemaphore.release();
                Long startTime = mShotStartTimes.remove(orderId);
                // The cost falls back to 0 if the start mark is already gone.
                long cost = startTime != null ? (System.currentTimeMillis() - startTime) : 0;

                synchronized (mCostWindow) {
                    if (mCostWindow.size() >= COST_WINDOW_MAX) {
                        mCostWindow.pollFirst();
                    }
                    mCostWindow.addLast(cost);
                }

                // A success slower than the interval counts as a timeout, but its image is still
                // delivered. For example, 850 ms > 700 ms increments timeout while the listener
                // still gets the bytes.
                if (cost > INTERVAL_MS) {
                    timeout[0]++;
                    SyncLog.w(TAG, orderId, "shotTimeout: cycle=" + cycle
                            + ", cost=" + cost + "ms > interval=" + INTERVAL_MS + "ms");
                } else {
                    success[0]++;
                    SyncLog.d(TAG, orderId, "shot: cycle=" + cycle
                            + ", cost=" + cost + "ms"
                            + ", result=success"
                            + ", bytes=" + (imageBytes != null ? imageBytes.length : 0)
                            + ", reqW=" + mReqWidth + ", reqH=" + mReqHeight);
                }

                if (imageBytes != null && imageBytes.length > 0 && mListener != null) {
                    mMainHandler.post(() -> {
                        // The listener is re-read on the main thread because it may have been
                        // replaced or cleared after the post.
                        if (mListener != null) {
                            mListener.onScreenshot(orderId, imageBytes);
                        }
                    });
                } else if (imageBytes == null || imageBytes.length == 0) {
                    SyncLog.e(TAG, orderId, "emptyBytes: cycle=" + cycle
                            + ", bytes=" + (imageBytes == null ? "null" : imageBytes.length));
                }
            }

            @Override
            public void onFailure(long orderId, String error) {
                mSemaphore.release();
                mShotStartTimes.remove(orderId);
                fail[0]++;
                SyncLog.w(TAG, orderId, "shotFail: cycle=" + cycle
                        + ", err=" + error);
            }
        });
    }

    /**
     * Draining the window means each report covers only the samples gathered since the previous
     * report.
     */
    private void printEfficiency() {
        List<Long> snapshot;
        synchronized (mCostWindow) {
            if (mCostWindow.isEmpty()) return;
            snapshot = new ArrayList<>(mCostWindow);
            mCostWindow.clear();
        }

        long sum = 0;
        long max = 0;
        for (long v : snapshot) {
            sum += v;
            if (v > max) max = v;
        }
        // Integer division truncates the average to whole milliseconds.
        long avg = sum / snapshot.size();
        long p50 = percentile(snapshot, 0.5);
        long p95 = percentile(snapshot, 0.95);

        SyncLog.i(TAG, "efficiency: avgCost=" + avg + "ms"
                + ", p50=" + p50 + "ms"
                + ", p95=" + p95 + "ms"
                + ", max=" + max + "ms"
                + ", sampled=" + snapshot.size());
    }

    /**
     * Nearest-rank index ceil(p·n)−1, clamped to the list. For example, with n=10, p=0.5 gives
     * index 4 and p=0.95 gives ceil(9.5)−1 = 9, the maximum.
     */
    private long percentile(List<Long> values, double p) {
        if (values.isEmpty()) return 0;
        List<Long> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int idx = (int) Math.ceil(p * sorted.size()) - 1;
        if (idx < 0) idx = 0;
        if (idx >= sorted.size()) idx = sorted.size() - 1;
        return sorted.get(idx);
    }

    private static final String TAG = "SyncShot";
    private static final int MAX_CONCURRENT = 20;
    /**
     * Serves as the cycle delay, the threshold for counting a shot as a timeout, and an upper cap
     * on the summary delay.
     */
    private static final long INTERVAL_MS = 700;
    private static final int EFFICIENCY_SAMPLE_INTERVAL = 10;
}
