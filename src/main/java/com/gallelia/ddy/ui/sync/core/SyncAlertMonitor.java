/*
 * Periodically checks process health during a sync session and logs, or reports, when limits are
 * crossed. start() runs scan() on one daemon thread every SCAN_INTERVAL_MS, with the first run one
 * interval after start. Each tick checks four things in a fixed order: open file descriptors,
 * dispatcher queue backlog, ack timeouts against slave pool size, and per-slave fail counts.
 * Values come from the SyncEventDispatcher and SyncSlaveController passed in. High FD tiers and
 * high ack-timeout ratios also go to SyncDiagReporter, deduplicated per master order id.
 */
package com.gallelia.ddy.ui.sync.core;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 告警监控: 定时扫描FD数/队列堆积/ackTimeout比例/slave失败数，超阈值打日志告警。
 */
public class SyncAlertMonitor {

    private static final String TAG = "SyncAlert";

    /* 扫描间隔: 5s */
    private static final long SCAN_INTERVAL_MS = 5000L;

    /* FD告警阈值 */
    private static final int FD_WARN_THRESHOLD = 800;
    private static final int FD_SETSIZE = 1024;
    /* wtf级: 接近FD_SETSIZE溢出风险 */
    private static final int FD_WTF_THRESHOLD = 950;
    /* critical级: 达到此值即上报 */
    private static final int FD_CRITICAL_THRESHOLD = 1000;

    /* 队列堆积告警阈值 */
    private static final int QUEUE_WARN_THRESHOLD = 1500;

    /* ackTimeout比例告警: 超过poolSize的30%算高 */
    private static final double ACK_TIMEOUT_RATIO = 0.3;

    /* slave fail累计告警阈值 */
    private static final int FAIL_WARN_THRESHOLD = 5;

    /* 小规模过滤: poolSize不超过50时不做ackTimeout告警 */
    private static final int ACK_TOTAL_MIN = 50;

    private final ScheduledExecutorService mScheduler;
    private final SyncEventDispatcher mDispatcher;
    private final SyncSlaveController mSlaveController;

    private ScheduledFuture<?> mFuture;
    /**
     * Stops start() from scheduling twice and stop() from shutting down twice; it is volatile so a
     * flag written on one thread is seen on another.
     */
    private volatile boolean mRunning = false;

    public SyncAlertMonitor(SyncEventDispatcher dispatcher,
                            SyncSlaveController slaveController) {
        mDispatcher = dispatcher;
        mSlaveController = slaveController;
        mScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SyncAlert-" + mCount.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** 启动定时扫描 */
    public void start() {
        if (mRunning) return;
        mRunning = true;
        mFuture = mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable matters here: under scheduleAtFixedRate, an exception
                // escaping run() would suppress every later run and silently end monitoring.
                try { scan(); } catch (Throwable t) { SyncLog.e(TAG, "scanError: " + t); }
            }
        }, SCAN_INTERVAL_MS, SCAN_INTERVAL_MS, TimeUnit.MILLISECONDS);
        SyncLog.i(TAG, "start: interval=" + SCAN_INTERVAL_MS + "ms");
    }

    /** 停止 */
    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
        // shutdownNow leaves the final scheduler terminated, so a start() after stop() would have
        // its scheduling rejected by the executor.
        mScheduler.shutdownNow();
        SyncLog.i(TAG, "stop");
    }

    private void scan() {
        // A runtime exception in one check skips the remaining checks for this tick only. scanFd
        // swallows its own exceptions, but the other checks do not.
        scanFd();
        scanQueue();
        scanAckTimeout();
        scanSlaveFails();
    }

    /** FD数扫描 */
    private void scanFd() {
        try {
            // /proc/self/fd has one entry per descriptor open in this process; a null listing
            // counts as 0, so it raises no alert.
            File[] fds = new File("/proc/self/fd").listFiles();
            int count = fds == null ? 0 : fds.length;
            // Tiers are checked highest first, so only one level fires per tick: 1000 and up is
            // critical, 951 to 999 is alert, and 801 to 950 is warn. Both upper tiers share
            // Point.FD_ALERT and the same dedup key, so after either is reported neither is sent
            // again for this master order until SyncDiagReporter.reset(). The logs still repeat
            // every tick.
            if (count >= FD_CRITICAL_THRESHOLD) {
                SyncLog.wtf(TAG, "fdCritical: count=" + count
                        + " >= " + FD_CRITICAL_THRESHOLD + " (FD_SETSIZE=" + FD_SETSIZE
                        + "): SDK FD_SET overflow will abort whole process, poolSize="
                        + mSlaveController.getPoolSize());
                SyncDiagReporter.reportOnce(SyncDiagReporter.Point.FD_ALERT,
                        mDispatcher.getMasterOrderId(), "fd:critical",
                        "count", count, "pool", mSlaveController.getPoolSize(),
                        "level", "critical");
            } else if (count > FD_WTF_THRESHOLD) {
                SyncLog.wtf(TAG, "fdAlert: count=" + count
                        + " > " + FD_WTF_THRESHOLD + ", poolSize="
                        + mSlaveController.getPoolSize());
                SyncDiagReporter.reportOnce(SyncDiagReporter.Point.FD_ALERT,
                        mDispatcher.getMasterOrderId(), "fd:alert",
                        "count", count, "pool", mSlaveController.getPoolSize(),
                        "level", "alert");
            } else if (count > FD_WARN_THRESHOLD) {
                SyncLog.w(TAG, "fdWarn: count=" + count + " > " + FD_WARN_THRESHOLD);
            }
        } catch (Exception ignored) {}
    }

    /** 队列堆积扫描 */
    private void scanQueue() {
        int size = mDispatcher.getQueueSize();
        // Logs on every tick while the backlog stays above 1500, including the dropped count;
        // nothing goes to the reporter.
        if (size > QUEUE_WARN_THRESHOLD) {
            SyncLog.w(TAG, "queueBacklog: size=" + size + " > " + QUEUE_WARN_THRESHOLD
                    + ", dropped=" + mDispatcher.getDroppedCount());
        }
    }

    /** ackTimeout比例扫描: 超过poolSize的30%告警 */
    private void scanAckTimeout() {
        int timeouts = mSlaveController.scanAckTimeouts();
        int poolSize = mSlaveController.getPoolSize();
        /* 仅poolSize超过ACK_TOTAL_MIN时报警 */
        if (poolSize > ACK_TOTAL_MIN && timeouts > poolSize * ACK_TIMEOUT_RATIO) {
            // Integer percent, truncated: 19 * 100 / 60 = 31.
            int ratio = (int) (timeouts * 100 / poolSize);
            SyncLog.w(TAG, "ackTimeoutHigh: timeouts=" + timeouts
                    + ", poolSize=" + poolSize + ", ratio=" + ratio + "%");
            SyncDiagReporter.reportOnce(SyncDiagReporter.Point.ACK_TIMEOUT,
                    mDispatcher.getMasterOrderId(), "timeouts",
                    "timeouts", timeouts, "pool", poolSize, "ratio", ratio);
        }
    }

    /** slave单点failCount扫描 */
    private void scanSlaveFails() {
        for (Long oid : mSlaveController.getSlaveOrderIds()) {
            int fails = mSlaveController.getFailCount(oid);
            // The test is strictly greater, so a slave warns from its sixth failure. There is no
            // dedup here, so the warning repeats each tick while the count stays high.
            if (fails > FAIL_WARN_THRESHOLD) {
                SyncLog.w(TAG, oid, "slaveFail: fails=" + fails);
            }
        }
    }
}
