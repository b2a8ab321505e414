/*
 * Receives download lifecycle callbacks keyed by URL and mirrors each one into the ApkDownloadDao
 * store. Each handler first looks up the current ApkDownloadInfo for the URL through
 * BaseDownloadOperate. State and progress changes upsert the record. Cancel and failure delete the
 * record and its temporary file, and failure also toasts an error. Completion sends two statistics
 * events, upserts the record and passes it to DownloadModel. The class is Parcelable but has no
 * fields, so the parcel carries nothing and is rebuilt as a new instance.
 */
package com.gallelia.ddy.ui.game.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadWorker;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.game.model.GameDownloadModel;
import com.gallelia.ddy.ui.game.model.GameStatisticsModel;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.dao.ApkDownloadDao;
import com.gallelia.ddy.ui.update.model.DownloadModel;

public class GameDownloadCallbackImpl implements BaseDownloadWorker.DownloadCallBack {
    @Override
    public void onDownloadCanceled(String url) {
        // A cancel removes both the stored record and the temporary file, the same cleanup that a
        // failure runs.
        delete(url);
    }

    @Override
    public void onDownloadCanceling(String url) {
        update(url);
    }

    @Override
    public void onDownloadCompleted(String url, String addr, long size) {
        complete(url);
    }

    @Override
    public void onDownloadFailed(String url) {
        // The error toast is shown before the cleanup runs.
        ToastUtils.showLong(R.string.download_error);
        reset(url);
    }

    @Override
    public void onDownloadPaused(String url) {
        update(url);
    }

    @Override
    public void onDownloadPausing(String url) {
        update(url);
    }

    @Override
    public void onDownloadStart(String url, long positions) {
        update(url);
    }

    @Override
    public void onDownloadWait(String url) {
        update(url);
    }

    @Override
    public void onDownloadWorking(String url, long downloaded, long length, int percent) {
        // Every progress tick writes the latest info through to the store, so the saved record
        // follows the live download.
        update(url);
    }

    private void reset(String url) {
        ApkDownloadInfo apkDownloadInfo = (ApkDownloadInfo) BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        // With no info for this URL there is no record or file to clean up.
        if (apkDownloadInfo == null) {
            return;
        }
        ApkDownloadDao.getInstance().delete(apkDownloadInfo);
        GameDownloadModel.deleteTempFile("", apkDownloadInfo);
    }

    private void update(String url) {
        // Fetches the framework's current state for the URL and upserts it into the store.
        ApkDownloadInfo apkDownloadInfo = (ApkDownloadInfo) BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        ApkDownloadDao.getInstance().insertOrUpdate(apkDownloadInfo);
    }

    private void delete(String url) {
        ApkDownloadInfo apkDownloadInfo = (ApkDownloadInfo) BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        if (apkDownloadInfo == null) {
            return;
        }
        ApkDownloadDao.getInstance().delete(apkDownloadInfo);
        GameDownloadModel.deleteTempFile("", apkDownloadInfo);
    }

    private void complete(String url) {
        ApkDownloadInfo apkDownloadInfo = (ApkDownloadInfo) BaseDownloadOperate.getDownloadInfo(BaseApplication.getInstance(), url);
        if (apkDownloadInfo == null) {
            return;
        }
        // Two statistics events are sent for the app name, type 0 and then type 1, before the
        // record is saved.
        GameStatisticsModel.getInstance().statistics(apkDownloadInfo.appName, 0);
        GameStatisticsModel.getInstance().statistics(apkDownloadInfo.appName, 1);
        // The final state is saved before DownloadModel receives the completed APK.
        ApkDownloadDao.getInstance().insertOrUpdate(apkDownloadInfo);
        DownloadModel.downloadCompleteApk(apkDownloadInfo);
    }

    public GameDownloadCallbackImpl() {
    }

    /**
     * Nothing is read from the parcel, which matches writeToParcel writing nothing.
     */
    protected GameDownloadCallbackImpl(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameDownloadCallbackImpl> CREATOR = new Parcelable.Creator<GameDownloadCallbackImpl>() {
        @Override
        public GameDownloadCallbackImpl createFromParcel(Parcel in) {
            // The parcel is ignored and a new instance is returned, which is equivalent because
            // the class has no state.
            return new GameDownloadCallbackImpl();
        }

        @Override
        public GameDownloadCallbackImpl[] newArray(int size) {
            return new GameDownloadCallbackImpl[size];
        }
    };
}
