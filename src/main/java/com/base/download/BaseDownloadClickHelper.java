/*
 * Declares one click handler per download state so that IDownloadState.onClick can call the one
 * matching the current state, plus accessors for the download info behind the button. The
 * constructor takes the view but keeps no reference to it.
 */
package com.base.download;

import com.base.download.intf.IDownloadView;
import com.base.download.kernel.BaseDownloadInfo;

/**
 * 下载按钮点击帮助类：每个状态一个点击方法，由 BaseDownloadInfo.onClick 分发
 */
public abstract class BaseDownloadClickHelper<T extends BaseDownloadInfo> {

    public BaseDownloadClickHelper(IDownloadView<T> downloadView) {
    }

    public abstract void setDownloadInfo(T downloadInfo);

    public abstract T getDownloadInfo();

    public abstract void onDownloadNewClick();

    public abstract void onDownloadWaitClick();

    public abstract void onDownloadConnectingClick();

    public abstract void onDownloadingClick();

    public abstract void onDownloadPausingClick();

    public abstract void onDownloadPausedClick();

    public abstract void onDownloadedClick();

    public abstract void onDownloadFailedClick();

    public abstract void onDownloadCancelingClick();

    public abstract void onDownloadNoneClick();
}
