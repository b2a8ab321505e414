/*
 * Four callbacks through which a background task reports: start, progress, failure and result.
 */
package com.welrovan.pay.thread;

/**
 * 后台任务的回调
 */
public interface NotifyListener {

    void onPreExecute();

    void onProgress(int progress);

    void onError(Object error);

    void onSucceed(Object result);
}
