/*
 * Base for background work: subclasses implement execute, and the progress-listener setter here
 * stores nothing unless overridden.
 */
package com.welrovan.pay.thread;

/**
 * 一个后台任务：execute 在工作线程执行，返回值交给监听的 onSucceed
 */
public abstract class Executable {

    /**
     * 任务进度监听，由执行方在 execute 之前设置
     */
    public interface ProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener) {
    }

    public abstract Object execute();
}
