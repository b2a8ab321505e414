// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Global engine settings. Only the log adapter is kept; the stand-in engine sends its few
 * messages (start, dispose) through it.
 */
public final class EngineDji {

    private static volatile LoggerAdapter sLogAdapter;

    private EngineDji() {
    }

    public static void setLogAdapter(LoggerAdapter adapter) {
        sLogAdapter = adapter;
    }

    /** Called by the stand-in engine in the ui package. */
    public static void log(LogLevel level, String tag, String message) {
        LoggerAdapter adapter = sLogAdapter;
        if (adapter != null) {
            adapter.onLogMessage(tag, message, level);
        }
    }
}
