/*
 * Passes an Executable's progress straight to a NotifyListener on the same thread, skipping it
 * when the listener is null.
 */
package com.welrovan.pay.thread;

final class ProgressForwarder implements Executable.ProgressChangedListener {
    private final NotifyListener listener;

    ProgressForwarder(NotifyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }
}
