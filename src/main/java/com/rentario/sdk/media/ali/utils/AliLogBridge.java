package com.rentario.sdk.media.ali.utils;

import com.aliyun.wuying.aspsdk.aspengine.EngineDji;
import com.aliyun.wuying.aspsdk.aspengine.LogLevel;
import com.aliyun.wuying.aspsdk.aspengine.LoggerAdapter;
import com.zalrezo.ddy.base.utils.CLog;

/**
 * 阿里 wuying ASPEngine（SDK）的日志 → ddy 自家 CLog 桥接。
 *
 * <p>处理：</p>
 * <ul>
 *   <li>{@link LogLevel#LOG_LEVEL_ERROR}/{@link LogLevel#LOG_LEVEL_FATAL} → {@link CLog#e}</li>
 *   <li>{@link LogLevel#LOG_LEVEL_WARNING} → {@link CLog#w}</li>
 *   <li>其他级别不输出</li>
 * </ul>
 *
 * <p>异常隔离：任何 Throwable 在 {@link #onLogMessage} 内都被吞掉，绝不影响 SDK 内部流程。</p>
 *
 * <p>幂等：{@link #install()} 只生效一次，重复调用 no-op（避免注册多个 adapter）。</p>
 */
public final class AliLogBridge implements LoggerAdapter {

    private static final String TAG = "AliASPLog";

    /**
     * One shared adapter instance, so every install registers the same object.
     */
    private static final AliLogBridge sInstance = new AliLogBridge();

    private static volatile boolean sInstalled = false;

    private AliLogBridge() {
    }

    /**
     * 安装到 wuying ASPSDK 全局 logger（{@link EngineDji#setLogAdapter}）。
     * 重复调用 no-op。安装异常仅打印，不抛出。
     */
    public static void install() {
        if (sInstalled) {
            return;
        }
        // Set before the call so a repeated install returns early; reset on failure so a later
        // call can try again.
        sInstalled = true;
        try {
            EngineDji.setLogAdapter(sInstance);
            CLog.i(TAG, "wuying ASPSDK log adapter installed");
        } catch (Throwable e) {
            sInstalled = false;
            CLog.w(TAG, "install log adapter failed: " + e);
        }
    }

    @Override
    public void onLogMessage(String tag, String message, LogLevel logLevel) {
        // Null messages are dropped before any formatting; a null tag becomes empty, giving ":
        // message".
        if (message == null) {
            return;
        }
        try {
            String fullTag = (tag == null ? "" : tag) + ": " + message;
            // Only error, fatal and warning reach CLog; every other level is discarded.
            if (logLevel == LogLevel.LOG_LEVEL_ERROR || logLevel == LogLevel.LOG_LEVEL_FATAL) {
                CLog.e(TAG, fullTag);
            } else if (logLevel == LogLevel.LOG_LEVEL_WARNING) {
                CLog.w(TAG, fullTag);
            }
        } catch (Throwable t) {
            // 绝不把异常抛回 SDK 内部，避免影响引擎主流程
        }
    }
}
