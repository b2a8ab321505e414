/*
 * Fans out master input events (UP touches, batch touch data, keys and IME commands) to each
 * online slave of a sync session, using one bounded queue per worker thread. setSession binds the
 * master and slave ids and resets the counters. The broadcast methods take a sorted copy of the
 * slave set and enqueue one SyncTask per online slave into the bucket chosen from that slave's id.
 * Each Worker polls its own bucket and calls the matching SyncSlaveController send method, so one
 * slave's tasks keep their order. shutdown clears the queues and stops the workers, and nothing in
 * the class sets mRunning back to true afterwards.
 */
package com.gallelia.ddy.ui.sync.core;

import android.os.Process;
import android.view.MotionEvent;

import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.media.bean.TouchPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * N-queue dispatcher. Tasks are bucketed by {@code orderId % WORKER_COUNT}
 * so all operations for one slave stay on one queue — preserving FIFO ordering
 * while allowing different slaves to process in parallel.
 * Each queue is drained by a dedicated {@link Worker}.
 *
 * <p>Tasks carry a {@code priority}. Under backpressure
 * {@link #PRIORITY_NORMAL} tasks are dropped immediately, while
 * {@link #PRIORITY_CRITICAL} tasks wait briefly for room before being dropped.
 * All broadcast methods enqueue with {@link #PRIORITY_CRITICAL}.
 */
public class SyncEventDispatcher {

    private static final String TAG = SyncLog.TAG_DISPATCH;
    /**
     * Clamped to the range 4..16: 2 cores give max(4, min(16, 4)) = 4, and 12 cores give min(16,
     * 24) = 16. The same count fixes the number of buckets, queues and threads.
     */
    private static final int WORKER_COUNT = Math.max(4, Math.min(16,
            Runtime.getRuntime().availableProcessors() * 2));
    /** Total capacity, split evenly across the buckets. */
    private static final int QUEUE_CAPACITY = 2000;
    /** Total backpressure threshold, split evenly across the buckets. */
    private static final int BACKPRESSURE_THRESHOLD = 1800;
    private static final int PRIORITY_NORMAL = 0;
    private static final int PRIORITY_CRITICAL = 1;
    /**
     * With 16 workers each bucket holds 2000 / 16 = 125 tasks and backpressure starts above 1800 /
     * 16 = 112. The max(1, …) keeps every bucket at one or more slots even if the worker count
     * exceeded the totals.
     */
    private static final int PER_BUCKET_CAPACITY = Math.max(1, QUEUE_CAPACITY / WORKER_COUNT);
    private static final int PER_BUCKET_BACKPRESSURE = Math.max(1, BACKPRESSURE_THRESHOLD / WORKER_COUNT);

    /**
     * Indexed by bucket, with one queue per Worker; the list is filled once in the constructor and
     * never changed, so workers read it without locking.
     */
    private final List<LinkedBlockingQueue<SyncTask>> mQueues;
    private final SyncSlaveController mSlaveController;
    private final ThreadPoolExecutor mWorkers;

    /**
     * Volatile because broadcast callers and worker threads read these flags from different
     * threads.
     */
    private volatile boolean mPaused = false;
    private final AtomicLong mSentEvents = new AtomicLong(0);
    private final AtomicLong mDroppedCount = new AtomicLong(0);
    private final AtomicBoolean mDropDiagReported = new AtomicBoolean(false);
    private volatile boolean mRunning = false;

    /**
     * Written by setSession and read by the broadcast methods; mMasterOrderId also tags the
     * one-shot drop diagnostic.
     */
    private long mMasterOrderId;
    private Set<Long> mSlaveOrderIds;

    public SyncEventDispatcher(SyncSlaveController slaveController) {
        mSlaveController = slaveController;
        mQueues = new ArrayList<>(WORKER_COUNT);
        for (int i = 0; i < WORKER_COUNT; i++) {
            mQueues.add(new LinkedBlockingQueue<SyncTask>(PER_BUCKET_CAPACITY));
        }
        // Core and maximum sizes both equal WORKER_COUNT and a SynchronousQueue holds no backlog,
        // so each Worker submitted below gets its own dedicated thread.
        mWorkers = new ThreadPoolExecutor(
                WORKER_COUNT, WORKER_COUNT,
                0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory());
        // Set before any Worker starts, so their while (mRunning) loops do not exit at once.
        mRunning = true;
        for (int i = 0; i < WORKER_COUNT; i++) {
            mWorkers.submit(new Worker(i));
        }
    }

    /**
     * Bind the master and its slave set for the upcoming sync session.
     * Resets per-session counters so that {@link #getSentEvents()} reflects
     * only this session.
     */
    public void setSession(long masterOrderId, Set<Long> slaveOrderIds) {
        mMasterOrderId = masterOrderId;
        mSlaveOrderIds = slaveOrderIds;
        // Sent, dropped and diagnostic state are all per-session, so getSentEvents and
        // getDroppedCount start from zero for the new master.
        mSentEvents.set(0);
        mDroppedCount.set(0);
        mDropDiagReported.set(false);
        // Drain anything left over from a prior session so the new session
        // does not start with stale tasks.
        int drained = 0;
        // Only queued tasks are removed; a task a worker has already taken is still sent.
        for (LinkedBlockingQueue<SyncTask> q : mQueues) {
            drained += q.size();
            q.clear();
        }
        SyncLog.i(TAG, "setSession: master=" + masterOrderId
                + ", slaves=" + (slaveOrderIds != null ? slaveOrderIds.size() : 0)
                + ", drained=" + drained);
    }

    /**
     * Take a sorted snapshot of {@link #mSlaveOrderIds}, giving a stable,
     * deterministic fan-out order.
     */
    private Set<Long> orderedSlaveIds() {
        // Copying into a TreeSet sorts the ids ascending and keeps the loop unaffected if
        // setSession later replaces the field; a null set yields an empty copy.
        return mSlaveOrderIds == null ? new TreeSet<Long>() : new TreeSet<>(mSlaveOrderIds);
    }

    public long getMasterOrderId() {
        return mMasterOrderId;
    }

    public Set<Long> getSlaveOrderIds() {
        return mSlaveOrderIds;
    }

    public void setPaused(boolean paused) {
        if (mPaused == paused)
            return;
        mPaused = paused;
        SyncLog.i(TAG, "setPaused: " + paused);
    }

    public boolean isPaused() {
        return mPaused;
    }

    // ---- Broadcast API ----

    /**
     * Fan out only UP touches; every other status is ignored. Nothing is
     * sent while paused, and slaves that are not online are skipped.
     */
    public void broadcastTouch(int status, int index, List<TouchPoint> points) {
        if (status != MotionEvent.ACTION_UP) {
            return;
        }
        if (mPaused) {
            SyncLog.w(TAG, "broadcastSkip: reason=PAUSED, status=UP");
            return;
        }
        if (mSlaveOrderIds == null || mSlaveOrderIds.isEmpty()) {
            return;
        }
        Set<Long> snapshot = orderedSlaveIds();
        for (final Long id : snapshot) {
            // Logged through CLog rather than SyncLog, whose e level is a no-op.
            if (!mSlaveController.isOnline(id)) {
                CLog.e(TAG, "broadcastTouch notSync: orderId=" + id
                        + ", reason=not_online, state=" + mSlaveController.getState(id));
                continue;
            }
            // The point list is stored by reference in the task; fields unused by touch tasks are
            // zero or null.
            enqueue(new SyncTask(id, SyncTask.KIND_TOUCH, PRIORITY_CRITICAL,
                    status, index, points, 0, null, 0, 0));
        }
    }

    /**
     * Unlike broadcastTouch there is no status filter; every online slave's task carries the same
     * batchData, ctrlStart and ce.
     */
    public void broadcastBatchTouch(final String batchData, final long ctrlStart, final long ce) {
        if (mPaused) {
            SyncLog.w(TAG, "broadcastBatchSkip: reason=PAUSED");
            return;
        }
        if (mSlaveOrderIds == null || mSlaveOrderIds.isEmpty()) {
            return;
        }
        Set<Long> snapshot = orderedSlaveIds();
        for (final Long id : snapshot) {
            if (!mSlaveController.isOnline(id)) {
                CLog.e(TAG, "broadcastBatchTouch notSync: orderId=" + id
                        + ", reason=not_online, state=" + mSlaveController.getState(id));
                continue;
            }
            enqueue(new SyncTask(id, SyncTask.KIND_BATCH, PRIORITY_CRITICAL,
                    0, 0, null, 0, batchData, ctrlStart, ce));
        }
    }

    public void broadcastKey(int keyCode) {
        if (mPaused) {
            SyncLog.w(TAG, "broadcastSkip: reason=PAUSED, keyCode=" + keyCode);
            return;
        }
        // Emptiness is checked on one read of the field, while the loop below works on a fresh
        // sorted copy.
        final Set<Long> snapshot = mSlaveOrderIds;
        if (snapshot == null || snapshot.isEmpty()) {
            return;
        }
        SyncLog.i(TAG, "keyEvent: keyCode=" + keyCode + ", broadcast=true");
        Set<Long> ids = orderedSlaveIds();
        for (final Long id : ids) {
            if (!mSlaveController.isOnline(id)) {
                CLog.e(TAG, "broadcastKey notSync: orderId=" + id
                        + ", reason=not_online, state=" + mSlaveController.getState(id));
                continue;
            }
            enqueue(new SyncTask(id, SyncTask.KIND_KEY, PRIORITY_CRITICAL,
                    0, 0, null, keyCode, null, 0, 0));
        }
    }

    public void broadcastIme(final String imeCommand, final String imeData) {
        if (mPaused) {
            SyncLog.w(TAG, "broadcastSkip: reason=PAUSED, ime=" + imeCommand);
            return;
        }
        if (mSlaveOrderIds == null || mSlaveOrderIds.isEmpty()) {
            return;
        }
        Set<Long> snapshot = orderedSlaveIds();
        for (final Long id : snapshot) {
            if (!mSlaveController.isOnline(id)) {
                CLog.e(TAG, "broadcastIme notSync: orderId=" + id
                        + ", reason=not_online, state=" + mSlaveController.getState(id));
                continue;
            }
            // Uses the twelve-argument constructor, the only one that fills imeCommand and
            // imeData.
            enqueue(new SyncTask(id, SyncTask.KIND_IME, PRIORITY_CRITICAL,
                    0, 0, null, 0, null, 0, 0, imeCommand, imeData));
        }
    }

    private void enqueue(SyncTask task) {
        // A slave always maps to the same bucket: orderId 37 with 16 workers goes to bucket 5.
        // Java's % keeps the dividend's sign, so -5 % 4 = -1, which the next line shifts to 3.
        int idx = (int) (task.orderId % WORKER_COUNT);
        if (idx < 0) idx += WORKER_COUNT;
        LinkedBlockingQueue<SyncTask> q = mQueues.get(idx);
        int size = q.size();
        // Backpressure applies only once the bucket already holds more than its share, e.g. 113 or
        // more tasks with 16 workers.
        if (size > PER_BUCKET_BACKPRESSURE) {
            if (task.priority == PRIORITY_NORMAL) {
                mDroppedCount.incrementAndGet();
                SyncLog.w(TAG, task.orderId, "backpressureDrop: kind=" + task.kind
                        + ", bucket=" + idx
                        + ", droppedTotal=" + mDroppedCount.get());
                reportDropDiagOnce();
                return;
            }
            // Critical tasks block the broadcasting thread for up to 5 ms waiting for a free slot
            // before being counted as dropped.
            try {
                if (!q.offer(task, 5, TimeUnit.MILLISECONDS)) {
                    mDroppedCount.incrementAndGet();
                    SyncLog.w(TAG, task.orderId, "backpressureDropCritical: kind=" + task.kind
                            + ", bucket=" + idx);
                    reportDropDiagOnce();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the task is then neither queued nor counted as
                // dropped.
                Thread.currentThread().interrupt();
            }
        } else if (!q.offer(task)) {
            mDroppedCount.incrementAndGet();
        }
    }

    /**
     * Emit a one-shot {@link SyncDiagReporter.Point#BROADCAST_DROP} the first
     * time anything is dropped in this session. Subsequent drops bump the
     * counter but do not produce more events.
     */
    private void reportDropDiagOnce() {
        // compareAndSet lets only the first dropping thread of a session report, even when several
        // drop at once; setSession re-arms it.
        if (mDropDiagReported.compareAndSet(false, true)) {
            SyncDiagReporter.reportOnce(
                    SyncDiagReporter.Point.BROADCAST_DROP,
                    mMasterOrderId,
                    "kind", "backpressure",
                    "dropped", mDroppedCount.get());
        }
    }

    public void shutdown() {
        // Cleared first so each worker leaves its loop at its next check instead of polling again.
        mRunning = false;
        int drained = 0;
        for (LinkedBlockingQueue<SyncTask> q : mQueues) {
            drained += q.size();
            q.clear();
        }
        // shutdownNow interrupts workers blocked in poll, so they exit through the
        // InterruptedException path right away rather than after the one-second timeout.
        mWorkers.shutdownNow();
        SyncLog.i(TAG, "shutdown: drained=" + drained + ", sentTotal=" + mSentEvents.get()
                + ", droppedTotal=" + mDroppedCount.get());
    }

    public long getSentEvents() {
        return mSentEvents.get();
    }

    public long getDroppedCount() {
        return mDroppedCount.get();
    }

    /** Sum of all per-bucket queue depths. */
    public int getQueueSize() {
        // Each size is read separately while workers keep draining, so the total is a momentary
        // estimate.
        int total = 0;
        for (LinkedBlockingQueue<SyncTask> q : mQueues) {
            total += q.size();
        }
        return total;
    }

    // ---- Worker ----

    private static final long DISPATCH_SLOW_WAIT_MS = 500;
    /**
     * dispatch logs at warning level when the send takes 200 ms or more, or the task waited 500 ms
     * or more since creation; otherwise it logs at debug level.
     */
    private static final long DISPATCH_SLOW_SEND_MS = 200;

    private final class Worker implements Runnable {
        private final int mWorkerId;

        Worker(int workerId) {
            mWorkerId = workerId;
        }

        @Override
        public void run() {
            // Background priority keeps fan-out threads below the UI thread's priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            LinkedBlockingQueue<SyncTask> queue = mQueues.get(mWorkerId);
            while (mRunning) {
                try {
                    // The one-second timeout lets the loop re-check mRunning even when the bucket
                    // stays empty.
                    SyncTask task = queue.poll(1, TimeUnit.SECONDS);
                    if (task == null)
                        continue;
                    dispatch(task);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Throwable e) {
                    SyncLog.e(TAG, "workerException: worker=" + mWorkerId + ", " + e);
                }
            }
            SyncLog.d(TAG, "workerExit: worker=" + mWorkerId);
        }

        private void dispatch(SyncTask task) {
            // Splits latency into queue wait (enqueueTs to now) and send time (now to the end of
            // dispatch).
            long dequeueTs = System.currentTimeMillis();
            boolean ok = false;
            try {
                switch (task.kind) {
                    case SyncTask.KIND_TOUCH:
                        ok = mSlaveController.sendTouch(task.orderId, task.status, task.index, task.pointList);
                        break;
                    case SyncTask.KIND_BATCH:
                        // Runs inside the timed block, so time spent waiting for the desktop
                        // counts toward sendMs and can trigger the slow-dispatch warning.
                        mSlaveController.awaitDesktopReady(task.orderId);
                        ok = mSlaveController.sendBatchTouch(task.orderId, task.batchData, task.ctrlStart, task.ce);
                        break;
                    case SyncTask.KIND_KEY:
                        ok = mSlaveController.sendKey(task.orderId, task.keyCode);
                        break;
                    case SyncTask.KIND_IME:
                        ok = mSlaveController.sendIme(task.orderId, task.imeCommand, task.imeData);
                        break;
                }
            } finally {
                long sendMs = System.currentTimeMillis() - dequeueTs;
                // Clamped at 0 because System.currentTimeMillis can step backwards between the two
                // reads.
                long waitMs = Math.max(0, dequeueTs - task.enqueueTs);
                String kindName = kindName(task.kind);
                if (sendMs >= DISPATCH_SLOW_SEND_MS || waitMs >= DISPATCH_SLOW_WAIT_MS) {
                    SyncLog.w(TAG, task.orderId, "dispatchSlow: kind=" + kindName + ", ok=" + ok
                            + ", sendMs=" + sendMs + ", waitMs=" + waitMs);
                } else {
                    SyncLog.d(TAG, task.orderId, "dispatch: kind=" + kindName + ", ok=" + ok
                            + ", sendMs=" + sendMs + ", waitMs=" + waitMs);
                }
            }
            // Placed after the finally block, so a send that throws skips the count but is still
            // timed and logged.
            if (ok) {
                mSentEvents.incrementAndGet();
            }
        }

        private String kindName(int kind) {
            switch (kind) {
                case SyncTask.KIND_TOUCH: return "TOUCH";
                case SyncTask.KIND_BATCH: return "BATCH";
                case SyncTask.KIND_KEY:   return "KEY";
                case SyncTask.KIND_IME:   return "IME";
                // Unknown kinds render as "?" plus the number, e.g. "?7"; dispatch sends nothing
                // for them and ok stays false.
                default: return "?" + kind;
            }
        }
    }

    // ---- ThreadFactory ----

    private static final class ThreadFactory implements java.util.concurrent.ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1, e.g. SyncDispatch-1 to SyncDispatch-16.
            Thread t = new Thread(r, "SyncDispatch-" + mCount.incrementAndGet());
            // Daemon threads do not keep the process alive if shutdown is never called.
            t.setDaemon(true);
            return t;
        }
    }

    // ---- Task (immutable value object) ----

    private static final class SyncTask {
        static final int KIND_TOUCH = 1;
        static final int KIND_BATCH = 2;
        static final int KIND_KEY = 3;
        static final int KIND_IME = 4;

        final long orderId;
        final int kind;
        final int priority;
        final int status;
        final int index;
        final List<TouchPoint> pointList;
        final int keyCode;
        final String batchData;
        final long ctrlStart;
        final long ce;
        /** IME control command passed to {@code sendIme}. {@code null} for non-IME tasks. */
        final String imeCommand;
        /** IME control data. Only meaningful when {@link #kind} == {@link #KIND_IME}. */
        final String imeData;
        /**
         * Stamped when the task is built, before enqueue, so waitMs also includes any critical 5
         * ms offer wait.
         */
        final long enqueueTs = System.currentTimeMillis();

        SyncTask(long orderId, int kind, int priority, int status, int index, List<TouchPoint> pointList,
                 int keyCode, String batchData, long ctrlStart, long ce) {
            // Non-IME tasks pass null for both IME fields.
            this(orderId, kind, priority, status, index, pointList, keyCode, batchData, ctrlStart, ce,
                    null, null);
        }

        SyncTask(long orderId, int kind, int priority, int status, int index, List<TouchPoint> pointList,
                 int keyCode, String batchData, long ctrlStart, long ce,
                 String imeCommand, String imeData) {
            this.orderId = orderId;
            this.kind = kind;
            this.priority = priority;
            this.status = status;
            this.index = index;
            this.pointList = pointList;
            this.keyCode = keyCode;
            this.batchData = batchData;
            this.ctrlStart = ctrlStart;
            this.ce = ce;
            this.imeCommand = imeCommand;
            this.imeData = imeData;
        }
    }
}
