/*
 * Runs an Executable on the calling thread and reports to a NotifyListener in order: onPreExecute,
 * progress while it runs, then onError or onSucceed. A null listener makes every report a no-op.
 */
package com.welrovan.pay.thread;

final class ExecutableRunnable implements Runnable {
    private final Executable executable;
    private final NotifyListener listener;

    ExecutableRunnable(Executable executable, NotifyListener listener) {
        this.executable = executable;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Set before execute() so progress raised during the run reaches the listener.
        this.executable.setOnProgressChangedListener(new ProgressForwarder(this.listener));
        if (this.listener != null) {
            this.listener.onPreExecute();
        }
        Object data = null;
        try {
            // A thrown exception is only printed; data stays null, so the listener then gets
            // onSucceed(null).
            data = this.executable.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.listener != null) {
            // Only an Exception returned as the result counts as an error.
            if (data != null && (data instanceof Exception)) {
                this.listener.onError("发送错误啦" + ((Exception) data).getMessage());
            } else {
                this.listener.onSucceed(data);
            }
        }
    }
}
