/*
 * Wraps an Executable in an Android AsyncTask. onPreExecute reaches the listener first. execute()
 * runs in doInBackground with its progress routed through publishProgress to onProgressUpdate. The
 * result is handed to onSucceed. A null listener silences every callback.
 */
package com.welrovan.pay.thread;

import android.os.AsyncTask;

final class ExecuteAsyncTask extends AsyncTask {
    private final NotifyListener listener;
    private final Executable executable;

    ExecuteAsyncTask(NotifyListener listener, Executable executable) {
        this.listener = listener;
        this.executable = executable;
    }

    @Override
    protected final void onPreExecute() {
        if (this.listener != null) {
            this.listener.onPreExecute();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A returned Exception triggers neither onSucceed nor onError, so the listener hears
        // nothing.
        if (this.listener != null && (result == null || !(result instanceof Exception))) {
            this.listener.onSucceed(result);
        }
    }

    private Object runExecutable() {
        // The forwarder is attached before execute() so that progress published during the run is
        // delivered.
        this.executable.setOnProgressChangedListener(new AsyncProgressForwarder(this));
        return this.executable.execute();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return runExecutable();
    }

    @Override
    protected final void onProgressUpdate(Object[] args) {
        // The cast holds because AsyncProgressForwarder always publishes an Integer[] with one
        // element.
        Integer progress = ((Integer[]) args)[0];
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }

    // Gives classes in this package access to the protected publishProgress.
    static void publish(ExecuteAsyncTask task, Object[] values) {
        task.publishProgress(values);
    }
}
