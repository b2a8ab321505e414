/*
 * Handles taps on a download button and picks an action from the current download state of the
 * stored ApkDownloadInfo. The framework routes each tap to one on…Click method. Waiting,
 * downloading and connecting pause the task; paused resumes it only if the temporary file exists;
 * new and failed start a download. The downloaded state uses the same three-way version comparison
 * as the display helper to choose between downloading again, installing and launching.
 * setDownloadInfo must run before any click handler.
 */
package com.gallelia.ddy.ui.game.view;

import android.content.Context;

import com.base.download.BaseDownloadClickHelper;
import com.base.download.BaseDownloadOperate;
import com.base.download.BaseDownloadStateFactory;
import com.base.download.intf.IDownloadView;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.GameUtils;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.game.model.GameDownloadModel;
import com.gallelia.ddy.ui.game.model.GameStatisticsModel;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;
import com.gallelia.ddy.ui.update.dao.ApkDownloadDao;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class GameDownloadClickHelper extends BaseDownloadClickHelper<ApkDownloadInfo> {
    private Context context;
    private ApkDownloadInfo apkDownloadInfo;

    public GameDownloadClickHelper(IDownloadView<ApkDownloadInfo> apkDownloadInfoIDownloadView) {
        super(apkDownloadInfoIDownloadView);
        context = apkDownloadInfoIDownloadView.getContext();
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo download) {
        apkDownloadInfo = download;

    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return apkDownloadInfo;
    }

    @Override
    public void onDownloadedClick() {
        // GameDownloadModel.stop runs first, before any version is read or any action is taken.
        GameDownloadModel.stop(context);
        // The APK path joins the save directory and save name directly, matching how the display
        // helper reads the file version.
        String apkFileVersion = GameUtils.getApkVersionName(context, apkDownloadInfo.getSaveDir() + apkDownloadInfo.getSaveName());
        String toInstallAppVersion = AppUtils.getAppVersionName(apkDownloadInfo.packageName);
        String apkInfoVersion = apkDownloadInfo.versionName;
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            // Download again only when the listed version is newer than both the installed app and
            // the saved file.
            if (GameUtils.compareVersion(apkInfoVersion, toInstallAppVersion) > 0
                    && GameUtils.compareVersion(apkInfoVersion, apkFileVersion) > 0) {//显示更新
                GameDownloadModel.downGameApk(context, apkDownloadInfo);
            } else if (GameUtils.compareVersion(apkFileVersion, toInstallAppVersion) > 0) {//显示安装
                install();
            } else {//显示打开
                // The installed app is already current, so launch it.
                AppUtils.launchApp(apkDownloadInfo.packageName);
            }
        } else {
            // An app that is not installed is always sent to install, whatever the versions.
            install();
        }
    }

    private void install() {
        // Installing needs the saved APK to still exist. If it is missing, the else branch resets
        // the state instead.
        if (GameUtils.checkFileExist(apkDownloadInfo)) {
            // 安装
            GameStatisticsModel.getInstance().statistics(apkDownloadInfo.appName, 1);
            AppUtils.installApp(new File(apkDownloadInfo.getSaveDir(), apkDownloadInfo.getSaveName()));
        } else {
            ToastUtils.showLong(R.string.game_apk_file_changed);
            // The state goes back to new and the stored record is deleted, so the next tap starts
            // a new download. The AppChangedEvent posted below tells listeners on the default
            // EventBus that this package's state changed.
            apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
            ApkDownloadDao.getInstance().delete(apkDownloadInfo);
            EventBus.getDefault().post(new GameDispatchEvent.AppChangedEvent("", apkDownloadInfo.packageName));
        }

    }

    @Override
    public void onDownloadNewClick() {
        // Installed and older than the listed version: start the update download. Installed and
        // current: launch the app.
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            if (GameUtils.compareVersion(AppUtils.getAppVersionName(apkDownloadInfo.packageName), apkDownloadInfo.versionName) < 0) {
                //开始下载
                GameDownloadModel.downGameApk(context, apkDownloadInfo);
            } else {
                AppUtils.launchApp(apkDownloadInfo.packageName);
            }
        } else if (TextUtils.isEmpty(apkDownloadInfo.getUrl())) {
            // Not installed and no URL: a message is shown and no download starts. The TextUtils
            // used here is the one imported from the socket library.
            ToastUtils.showLong(context.getString(R.string.empty_download_url));
        } else {
            // The start toast is shown before the download is queued.
            ToastUtils.showLong(String.format(context.getString(R.string.format_game_start_download), apkDownloadInfo.appName));
            GameDownloadModel.downGameApk(context, apkDownloadInfo);
        }
    }

    @Override
    public void onDownloadWaitClick() {
        // A tap while waiting pauses the task, the same action as for downloading and connecting.
        BaseDownloadOperate.pauseDownloadTask(context, apkDownloadInfo);
    }

    @Override
    public void onDownloadingClick() {
        BaseDownloadOperate.pauseDownloadTask(context, apkDownloadInfo);
    }

    @Override
    public void onDownloadPausedClick() {
        // Resume only when the temporary file is still present; otherwise the tap does nothing.
        if (GameUtils.checkTempFileExist(apkDownloadInfo)) {
            BaseDownloadOperate.continueDownload(context, apkDownloadInfo);
        }
    }

    /**
     * A tap while pausing is ignored.
     */
    @Override
    public void onDownloadPausingClick() {

    }

    @Override
    public void onDownloadFailedClick() {
        ToastUtils.showLong(String.format(context.getString(R.string.format_game_start_download), apkDownloadInfo.appName));
        // The state is set back to new before the download starts again.
        apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
        GameDownloadModel.downGameApk(context, apkDownloadInfo);
    }

    @Override
    public void onDownloadNoneClick() {
        // The none state is turned into new and an unknown-error toast is shown.
        apkDownloadInfo.setState(BaseDownloadStateFactory.getDownloadNewState());
        ToastUtils.showLong(R.string.unkown_error);
    }

    /**
     * A tap while canceling is ignored.
     */
    @Override
    public void onDownloadCancelingClick() {

    }

    @Override
    public void onDownloadConnectingClick() {
        // A tap while connecting pauses the task.
        BaseDownloadOperate.pauseDownloadTask(context, apkDownloadInfo);
    }
}
