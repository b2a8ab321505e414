/*
 * Coalesces screenshot requests per order so that only one device capture is outstanding for each
 * order id, and every caller gets that one capture's result. A caller either joins the pending
 * entry for its order or creates it. The creator then takes one of 20 global permits and issues
 * the device command, with or without throttling. Whichever comes first, the device response or a
 * stale-timeout sweep, removes the entry, returns the permit and notifies every joined callback. A
 * channel-icon command can run first, and its outcome never stops the capture.
 */
package com.gallelia.ddy.ui.screenshot;

import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.ui.sync.core.SyncLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public class ScreenshotCenter {

    /**
     * Entries older than this, counted from when the entry was created, are failed with "timeout".
     * The sweep only runs at the start of a later capture request for any order, not on a timer.
     */
    public static final long STALE_TIMEOUT_MS = 6000;

    public interface Callback {
        void onSuccess(long orderId, byte[] screenData);
        void onFailure(long orderId, String error);
    }

    private static volatile ScreenshotCenter sInstance;
    /**
     * Holds one permit per order that has a device request outstanding. Callers that join an
     * existing entry take no permit.
     */
    private final Semaphore mSemaphore = new Semaphore(20);
    /**
     * Maps an order id to the single in-flight capture for that order.
     */
    private final ConcurrentHashMap<Long, PendingEntry> mPendingRequests = new ConcurrentHashMap<>();

    public static ScreenshotCenter getInstance() {
        if (sInstance == null) {
            synchronized (ScreenshotCenter.class) {
                if (sInstance == null) {
                    sInstance = new ScreenshotCenter();
                }
            }
        }
        return sInstance;
    }

    private ScreenshotCenter() {
    }

    public void screencap(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, boolean reconnectChannelIcon, Callback callback) {
        screencapInternal(orderInfo, reqWidth, reqHeight, reconnectChannelIcon, false, callback);
    }

    public void screencapForSync(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, Callback callback) {
        // Sync captures skip the channel-icon step and go through the device layer's no-throttle
        // call.
        screencapInternal(orderInfo, reqWidth, reqHeight, false, true, callback);
    }

    private void screencapInternal(final DdyOrderInfo orderInfo, final int reqWidth, final int reqHeight,
                                   boolean reconnectChannelIcon, final boolean bypassThrottle, final Callback callback) {
        // A null order returns without calling the callback at all.
        if (orderInfo == null) return;
        final long orderId = orderInfo.OrderId;
        SyncLog.i(TAG, orderId, "screencap: mode=tcp, bypassThrottle=" + bypassThrottle);

        // Whether channelIcon succeeds or fails, the capture still runs, so an icon failure is
        // only logged.
        if (reconnectChannelIcon) {
            AfterStartOrderMananger.getInstance().channelIcon(orderInfo, new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String str) {
                    doScreencap(orderInfo, reqWidth, reqHeight, bypassThrottle, callback);
                }

                @Override
                public void failuer(DdyDeviceErrorConstants constants, String str) {
                    SyncLog.w(TAG, orderId, "channelIcon fail, continue screencap: err=" + str);
                    doScreencap(orderInfo, reqWidth, reqHeight, bypassThrottle, callback);
                }
            });
        } else {
            doScreencap(orderInfo, reqWidth, reqHeight, bypassThrottle, callback);
        }
    }

    private void doScreencap(DdyOrderInfo orderInfo, int reqWidth, int reqHeight, boolean bypassThrottle, Callback callback) {
        final long orderId = orderInfo.OrderId;

        // Runs before compute so that a stale entry for this same order is failed and removed
        // first. This call then creates a fresh entry instead of joining one whose device response
        // may never come.
        cleanupStaleRequests();

        // These are single-element arrays so the compute lambda can write results out.
        // waiterCountAfter stays 0 only when this call created the entry. For example, a second
        // caller for order 7 finds one callback, adds its own, sees 2, logs fanout and returns.
        final int[] waiterCountAfter = {0};
        final PendingEntry[] created = {null};
        // Joins an existing entry, or creates this caller's entry when nothing is pending.
        mPendingRequests.compute(orderId, (k, existingEntry) -> {
            if (existingEntry != null) {
                existingEntry.callbacks.add(callback);
                waiterCountAfter[0] = existingEntry.callbacks.size();
                return existingEntry;
            }
            PendingEntry entry = new PendingEntry();
            entry.callbacks.add(callback);
            created[0] = entry;
            return entry;
        });

        if (waiterCountAfter[0] > 0) {
            SyncLog.d(TAG, orderId, "fanout: callbacks=" + waiterCountAfter[0]);
            return;
        }

        final PendingEntry newEntry = created[0];

        // The entry is removed only if it is still this caller's entry. The loop then fails every
        // callback on it, including any that joined between compute and this point.
        if (!mSemaphore.tryAcquire()) {
            mPendingRequests.remove(orderId, newEntry);
            SyncLog.w(TAG, orderId, "skip: reason=semaphore_full(" + 20 + ")");
            for (Callback cb : newEntry.callbacks) {
                if (cb != null) {
                    cb.onFailure(orderId, "too many concurrent");
                }
            }
            return;
        }

        // Both outcomes go through releaseRequest, so only the first of response or stale sweep
        // notifies callbacks and returns the permit. A late response finds its entry gone and does
        // nothing.
        DdyDeviceCommandContract.ScreenCap.IView view = new DdyDeviceCommandContract.ScreenCap.IView() {
            @Override
            public void updateScreenCap(long id, byte[] data) {
                PendingEntry entry = releaseRequest(orderId, newEntry);
                if (entry == null) {
                    return;
                }
                for (Callback cb : entry.callbacks) {
                    // Callbacks receive the id reported by the device layer, not the captured
                    // orderId.
                    cb.onSuccess(id, data);
                }
            }

            @Override
            public void updateScreenCapFailure(long id, DdyDeviceErrorConstants constants, String error) {
                PendingEntry entry = releaseRequest(orderId, newEntry);
                if (entry == null) {
                    return;
                }
                for (Callback cb : entry.callbacks) {
                    cb.onFailure(id, error);
                }
            }
        };

        if (bypassThrottle) {
            DdyDeviceCommandHelper.getInstance().screencapNoThrottle(orderInfo, reqWidth, reqHeight, view);
        } else {
            DdyDeviceCommandHelper.getInstance().screencap(orderInfo, reqWidth, reqHeight, view);
        }
    }

    /**
     * The conditional remove ties the permit release to removing exactly this entry. A newer entry
     * created for the same order after a stale sweep is left alone. It returns null when the entry
     * was already removed, so the permit is released at most once per entry.
     */
    private PendingEntry releaseRequest(long orderId, PendingEntry expected) {
        if (mPendingRequests.remove(orderId, expected)) {
            mSemaphore.release();
            return expected;
        }
        return null;
    }

    /**
     * The iterator over the ConcurrentHashMap is weakly consistent, so concurrent additions do not
     * break the walk. For example, an entry created at 1000 ms is failed by a call at 7001 ms
     * (6001 > 6000) but not by one at 7000 ms.
     */
    private void cleanupStaleRequests() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Long, PendingEntry>> it = mPendingRequests.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, PendingEntry> e = it.next();
            PendingEntry entry = e.getValue();
            if (now - entry.startTime > STALE_TIMEOUT_MS) {
                SyncLog.w(TAG, e.getKey(), "stale request cleanup: timeout=" + STALE_TIMEOUT_MS + "ms");
                // Another thread already released this entry and notified its callbacks, so it is
                // skipped here.
                if (releaseRequest(e.getKey(), entry) == null) {
                    continue;
                }
                for (Callback cb : entry.callbacks) {
                    cb.onFailure(e.getKey(), "timeout");
                }
            }
        }
    }

    /**
     * startTime is fixed when the entry is created, so callers that join later do not extend its
     * timeout. The copy-on-write list lets the callbacks be iterated while another thread adds to
     * them.
     */
    private static final class PendingEntry {
        final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
        final long startTime = System.currentTimeMillis();
    }

    private static final String TAG = "SyncShot";
    private static final int MAX_CONCURRENT = 20;
}
