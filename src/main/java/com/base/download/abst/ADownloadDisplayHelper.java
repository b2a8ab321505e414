/*
 * Declares one display method per download state, called through IDownloadState.display, and
 * connects the view to BaseDownloadOperate's main-thread change events. registerDownloadReceiver
 * adds a listener that hands each changed info to the view when the view's checkDownloadState
 * accepts it. The listener sits in a static list and holds the view through this helper until
 * unregisterDownloadReceiver removes it.
 */
package com.base.download.abst;

import com.base.download.BaseDownloadOperate;
import com.base.download.intf.IDownloadView;
import com.base.download.kernel.BaseDownloadInfo;

/**
 * 下载状态显示帮助类：每个状态一个显示方法，由 BaseDownloadInfo.display 分发。
 * 注册后，下载任务有变化时（主线程）交给视图：属于该视图的下载信息通过 setDownloadInfo 送回。
 */
public abstract class ADownloadDisplayHelper<T extends BaseDownloadInfo> {
    protected IDownloadView<T> mDownloadView;
    private BaseDownloadOperate.DownloadListener mListener;

    public ADownloadDisplayHelper(IDownloadView<T> downloadView) {
        mDownloadView = downloadView;
    }

    public abstract void setDownloadInfo(T downloadInfo);

    public abstract T getDownloadInfo();

    public abstract void onDownloadNewDisplay();

    public abstract void onDownloadWaitDisplay();

    public abstract void onDownloadConnectDisplay();

    public abstract void onDownloadingDisplay();

    public abstract void onDownloadPausingDisplay();

    public abstract void onDownloadPausedDisplay();

    public abstract void onDownloadedDisplay();

    public abstract void onDownloadFailedDisplay();

    public abstract void onDownloadCancelingDisplay();

    public abstract void onDownloadNoneDisplay();

    /**
     * 开始接收下载变化，重复调用只注册一次
     */
    public void registerDownloadReceiver() {
        if (mListener != null) {
            return;
        }
        mListener = new BaseDownloadOperate.DownloadListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDownloadChanged(BaseDownloadInfo downloadInfo) {
                try {
                    // Because of erasure, this cast checks nothing. A ClassCastException for
                    // another info type is raised when the view's own implementation receives the
                    // object, and it is dropped here.
                    T info = (T) downloadInfo;
                    if (mDownloadView.checkDownloadState(info)) {
                        mDownloadView.setDownloadInfo(info);
                    }
                } catch (ClassCastException e) {
                    // 其他类型的下载，不属于这个视图
                }
            }
        };
        BaseDownloadOperate.addDownloadListener(mListener);
    }

    public void unregisterDownloadReceiver() {
        if (mListener != null) {
            BaseDownloadOperate.removeDownloadListener(mListener);
            // Clearing the field lets a later register call add a fresh listener.
            mListener = null;
        }
    }
}
