/*
 * Implemented by a view showing one download. ADownloadDisplayHelper asks checkDownloadState
 * whether a changed info belongs to the view and, if it does, passes it to setDownloadInfo on the
 * main thread.
 */
package com.base.download.intf;

import android.content.Context;

import com.base.download.BaseDownloadStateFactory;
import com.base.download.kernel.BaseDownloadInfo;

/**
 * 显示下载状态的视图
 */
public interface IDownloadView<T extends BaseDownloadInfo> {

    Context getContext();

    T getDownloadInfo();

    /**
     * 下载信息有变化时由 ADownloadDisplayHelper 回调，视图据此重绘
     */
    void setDownloadInfo(T downloadInfo);

    /**
     * 变化的下载信息是否属于这个视图
     */
    boolean checkDownloadState(T downloadInfo);

    void pause();

    void cancel();

    BaseDownloadStateFactory.State getState();
}
