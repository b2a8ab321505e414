// Plain stand-in for the Aliyun Wuying ASP SDK (closed, not served): a connect reports connected; no stream.
package com.aliyun.wuying.aspsdk.aspengine;

public enum LogLevel {
    LOG_LEVEL_VERBOSE,
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARNING,
    LOG_LEVEL_ERROR,
    LOG_LEVEL_FATAL
}
