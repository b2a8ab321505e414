/*
 * Relays an Executable's progress into its ExecuteAsyncTask by boxing the int into an Integer[]
 * and publishing it.
 */
package com.welrovan.pay.thread;

final class AsyncProgressForwarder implements Executable.ProgressChangedListener {
    private ExecuteAsyncTask task;

    AsyncProgressForwarder(ExecuteAsyncTask task) {
        this.task = task;
    }

    @Override
    public final void onProgressChanged(int progress) {
        ExecuteAsyncTask.publish(task, new Integer[]{progress});
    }
}
