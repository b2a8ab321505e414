/*
 * Gives the name of the process running this code through blankj ProcessUtils.
 */
package com.zalrezo.ddy.base.util;

/** 进程工具，委托 blankj ProcessUtils */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        return com.blankj.utilcode.util.ProcessUtils.getCurrentProcessName();
    }
}
