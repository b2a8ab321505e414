/*
 * Relays download-worker callbacks to the update dialog as app-wide broadcasts, so the dialog can
 * follow a download without holding a reference to the worker. Each callback maps to one
 * VersionUpdateDialog status and a percent, sent through sendStatus. On completion it also fetches
 * the task again by URL and passes it to DownloadModel to install. The class holds no state, so
 * its Parcelable part writes and reads nothing and recreates a fresh instance.
 */
package com.gallelia.ddy.ui.update;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadWorker;
import com.base.download.kernel.BaseDownloadInfo;
import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.model.DownloadModel;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;

/**
 * 版本更新下载回调：把下载状态与进度以广播 "updateVersionBroadcastFilter" 发给更新弹窗，
 * 下载完成后安装。没有字段，Parcel 中不写任何内容。
 */
public class UpdateVersionDownloadCallBackImpl implements BaseDownloadWorker.DownloadCallBack {
    private static final String TAG = "UpdateVersionDownload";

    /**
     * The receiving side must use this action string and these two extra keys. Renaming any of
     * them silently stops the dialog from updating.
     */
    private static final String ACTION = "updateVersionBroadcastFilter";
    private static final String EXTRA_STATUS = "updateVersionBroadcastFilterStatusFlag";
    private static final String EXTRA_PROGRESS = "updateVersionBroadcastFilterProgressNum";

    public UpdateVersionDownloadCallBackImpl() {
    }

    @Override
    public void onDownloadWait(String url) {
        // Waiting is shown the same as downloading at 0%, so the dialog has no separate waiting
        // state.
        sendStatus(VersionUpdateDialog.STATUS_DOWNLOADING, 0);
    }

    @Override
    public void onDownloadStart(String url, long positions) {
        sendStatus(VersionUpdateDialog.STATUS_DOWNLOADING, 0);
    }

    @Override
    public void onDownloadWorking(String url, long downloaded, long length, int percent) {
        sendStatus(VersionUpdateDialog.STATUS_DOWNLOADING, percent);
    }

    /**
     * Only the final paused or canceled callbacks change the dialog. The intermediate pausing and
     * canceling states send nothing.
     */
    @Override
    public void onDownloadPausing(String url) {
    }

    @Override
    public void onDownloadPaused(String url) {
        // 暂停后回到准备下载状态，可再次点击继续
        sendStatus(VersionUpdateDialog.STATUS_PREPARE_DOWNLOAD, 0);
    }

    @Override
    public void onDownloadCompleted(String url, String addr, long size) {
        // The 100% install status goes out before the install starts, so the dialog switches even
        // if the APK file turns out to be missing.
        sendStatus(VersionUpdateDialog.STATUS_INSTALL_APP, 100);
        // The task is looked up again by URL because the callback receives only the URL. A null
        // result, or one of another info type, skips installation and leaves only the broadcast
        // sent.
        BaseDownloadInfo downloadInfo = BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        if (downloadInfo instanceof ApkDownloadInfo) {
            DownloadModel.downloadCompleteApk((ApkDownloadInfo) downloadInfo);
        }
    }

    @Override
    public void onDownloadFailed(String url) {
        CLog.e(TAG, "download failed: " + url);
        sendStatus(VersionUpdateDialog.STATUS_FAILED_DOWNLOAD, 0);
    }

    @Override
    public void onDownloadCanceling(String url) {
    }

    @Override
    public void onDownloadCanceled(String url) {
        sendStatus(VersionUpdateDialog.STATUS_PREPARE_DOWNLOAD, 0);
    }

    /**
     * Each broadcast always carries both extras. Non-progress statuses send 0 as the progress,
     * except completion, which sends 100.
     */
    private void sendStatus(int status, int progress) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_PROGRESS, progress);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * No fields exist, so there is nothing to read. This constructor must stay in step with the
     * empty writeToParcel.
     */
    protected UpdateVersionDownloadCallBackImpl(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A callback passed through a Parcel arrives as a new stateless instance, which behaves the
     * same as the sender's.
     */
    public static final Parcelable.Creator<UpdateVersionDownloadCallBackImpl> CREATOR = new Parcelable.Creator<UpdateVersionDownloadCallBackImpl>() {
        @Override
        public UpdateVersionDownloadCallBackImpl createFromParcel(Parcel in) {
            return new UpdateVersionDownloadCallBackImpl(in);
        }

        @Override
        public UpdateVersionDownloadCallBackImpl[] newArray(int size) {
            return new UpdateVersionDownloadCallBackImpl[size];
        }
    };
}
