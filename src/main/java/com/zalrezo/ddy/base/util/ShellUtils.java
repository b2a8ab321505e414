/*
 * Runs a shell command through blankj ShellUtils and copies the result into this package's
 * CommandResult, so callers do not depend on blankj types.
 */
package com.zalrezo.ddy.base.util;

/** shell 命令工具，委托 blankj ShellUtils */
public final class ShellUtils {

    private ShellUtils() {
    }

    /** 命令执行结果 */
    public static class CommandResult {
        /**
         * Holds the result code of the command as blankj reports it.
         */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCmd(String command, boolean isRooted) {
        // The isRooted flag is passed to blankj, which decides whether the command runs as root.
        com.blankj.utilcode.util.ShellUtils.CommandResult r = com.blankj.utilcode.util.ShellUtils.execCmd(command, isRooted);
        // Copies the three fields one by one into a new object.
        return new CommandResult(r.result, r.successMsg, r.errorMsg);
    }
}
