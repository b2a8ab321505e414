/*
 * One shared object per download state, from BaseDownloadStateFactory, that routes display and
 * click calls to the matching helper method.
 */
package com.base.download.intf;

import com.base.download.BaseDownloadClickHelper;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.abst.ADownloadDisplayHelper;

/**
 * 下载状态：每个状态把显示和点击分发到帮助类中对应的方法
 */
public interface IDownloadState {

    BaseDownloadStateFactory.State getState();

    void display(ADownloadDisplayHelper<?> helper);

    void onClick(BaseDownloadClickHelper<?> helper);
}
