/*
 * Records the file, line and method of the code that called into SimpleLog, by reading the stack
 * of a fresh Throwable when constructed, and formats them as a log prefix.
 */
package com.zalrezo.ddy.media.media.rtc.util;

/**
 * 日志前缀：记下调用 SimpleLog 的位置，toString 形如 "[HwyMediaRTC.java:120 play] "
 */
public class DebugInfo {
    private final String fileName;
    private final int lineNumber;
    private final String methodName;

    public DebugInfo() {
        // 0 为本构造方法，1 为 SimpleLog 的方法，2 为调用方
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // The frame index only fits when this is constructed directly inside a SimpleLog method;
        // any extra call layer shifts it to the wrong caller.
        StackTraceElement caller = stack.length > 2 ? stack[2] : null;
        fileName = caller == null ? "" : caller.getFileName();
        lineNumber = caller == null ? 0 : caller.getLineNumber();
        methodName = caller == null ? "" : caller.getMethodName();
    }

    @Override
    public String toString() {
        return "[" + fileName + ":" + lineNumber + " " + methodName + "] ";
    }
}
