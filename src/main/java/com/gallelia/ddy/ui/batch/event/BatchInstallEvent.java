/*
 * Immutable event that carries the chosen install package; it is set once in the constructor and
 * only read afterwards.
 */
package com.gallelia.ddy.ui.batch.event;

import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;

/**
 * 批量安装事件：面板选中了要安装的安装包
 */
public class BatchInstallEvent {

    private final UploadApkInfo uploadApkInfo;

    public BatchInstallEvent(UploadApkInfo uploadApkInfo) {
        this.uploadApkInfo = uploadApkInfo;
    }

    public UploadApkInfo getUploadApkInfo() {
        return uploadApkInfo;
    }
}
