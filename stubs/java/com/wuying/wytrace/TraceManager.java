// Plain stand-in for the Aliyun Wuying trace module of the ASP SDK (closed, not served): traces are counted, not uploaded.
package com.wuying.wytrace;

import android.content.Context;

/**
 * Receives the engine's trace lines. Nothing leaves the device; only a count is kept.
 */
public final class TraceManager {

    private static final TraceManager sInstance = new TraceManager();

    private int mTraceCount;

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return sInstance;
    }

    public synchronized void setContext(Context context) {
    }

    public synchronized void sendTrace(String category, String msg) {
        mTraceCount++;
    }

    public synchronized void sendBizTrace(String tag, String subTag, String sessionId, int lineNumber, String msg, boolean flush) {
        mTraceCount++;
    }
}
