package com.gallelia.ddy.ui.sync.core;

import android.util.Log;

/**
 * Unified multi-device synchronous control log wrapper.
 * <p>
 * All entry points take a leading {@code long oid} (Order ID) and build a
 * uniform {@code [&lt;traceId&gt;][oid=&lt;N&gt;] &lt;msg&gt;} prefix. Use
 * {@link #OID_WILDCARD} when no single slave applies.
 *
 * <p>The trace segment is rendered only when a non-empty
 * {@link #setTraceId(String) trace id} has been set; the oid segment is
 * always emitted.
 *
 * <p>Only {@code wtf} reaches {@link Log}; the other levels are no-ops.
 */
public final class SyncLog {

    public static final String TAG = "SyncSession";
    public static final String TAG_MASTER   = "SyncMaster";
    public static final String TAG_SLAVE    = "SyncSlave";
    public static final String TAG_DISPATCH = "SyncDispatch";
    public static final String TAG_ADDR     = "SyncAddr";
    public static final String TAG_SHOT     = "SyncShot";
    public static final String TAG_ALERT    = "SyncAlert";

    /**
     * Wildcard Order ID for session-wide events that are not tied to a
     * single slave. Renders as {@code [oid=*]}.
     */
    public static final long OID_WILDCARD = Long.MIN_VALUE;

    /**
     * Trace id used to correlate the lines of one sync session. Empty means
     * "no trace bound" — the trace segment is omitted entirely.
     */
    private static volatile String sTraceId = "";

    private SyncLog() {
    }

    /**
     * Bind a per-session trace id. Pass an empty string to clear it;
     * {@code null} is normalised to {@code ""}.
     */
    public static void setTraceId(String traceId) {
        sTraceId = traceId == null ? "" : traceId;
    }

    /** Current trace id, or an empty string when none is bound. */
    public static String getTraceId() {
        return sTraceId;
    }

    /**
     * message must be non-null. With trace "t1" and oid 42 the output is "[t1][oid=42] msg", and
     * with no trace it is "[oid=42] msg". The +32 leaves room for the prefix.
     */
    private static String prefix(long oid, String message) {
        StringBuilder sb = new StringBuilder(message.length() + 32);
        // The volatile field is read once, so a concurrent setTraceId cannot change it between the
        // isEmpty check and the append.
        String trace = sTraceId;
        if (!trace.isEmpty()) {
            sb.append("[").append(trace).append("]");
        }
        sb.append("[oid=")
                .append(oid == OID_WILDCARD ? "*" : Long.toString(oid))
                .append("] ");
        sb.append(message);
        return sb.toString();
    }

    /** Emit a {@code TERRIBLE FAILURE} line via {@link Log#wtf}. */
    public static void wtf(String tag, long oid, String message) {
        Log.wtf(tag, prefix(oid, message));
    }

    /**
     * Overloads without an oid render as "[oid=*]".
     */
    public static void d(String tag, String message) {
        d(tag, OID_WILDCARD, message);
    }

    public static void i(String tag, String message) {
        i(tag, OID_WILDCARD, message);
    }

    public static void w(String tag, String message) {
        w(tag, OID_WILDCARD, message);
    }

    public static void e(String tag, String message) {
        e(tag, OID_WILDCARD, message);
    }

    public static void wtf(String tag, String message) {
        wtf(tag, OID_WILDCARD, message);
    }

    // Output at these levels is disabled.
    public static void d(String tag, long oid, String message) {
    }

    public static void i(String tag, long oid, String message) {
    }

    public static void w(String tag, long oid, String message) {
    }

    public static void e(String tag, long oid, String message) {
    }
}
