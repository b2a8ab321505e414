/*
 * Adapter over NotifyListener: subclasses implement only onSucceed and inherit empty bodies, plus
 * an extra onPostExecute hook that NotifyListener lacks.
 */
package com.welrovan.pay.thread;

/**
 * 界面用的任务回调：除 onSucceed 外都有空实现，按需覆写。
 * onPreExecute/onProgress/onSucceed 在主线程回调；onError 由任务自身在工作线程调用
 */
public abstract class UINotifyListener implements NotifyListener {

    @Override
    public void onPreExecute() {
    }

    public void onPostExecute() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(Object error) {
    }
}
