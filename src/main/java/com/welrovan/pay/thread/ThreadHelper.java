/*
 * Starts an ExecuteAsyncTask on AsyncTask's shared thread pool, so tasks run concurrently instead
 * of on the default serial executor.
 */
package com.welrovan.pay.thread;

import android.os.AsyncTask;

/**
 * 在线程池里执行任务，并在主线程回调监听
 */
public class ThreadHelper {

    private ThreadHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void executeWithCallback(Executable executable, NotifyListener listener) {
        new ExecuteAsyncTask(listener, executable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
