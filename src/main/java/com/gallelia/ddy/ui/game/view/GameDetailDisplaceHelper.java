/*
 * Renders one APK's download state onto a ProgressButton taken from the hosting activity. The
 * download framework calls one on…Display method per state. Each method picks a button style, a
 * label and a progress value from apkDownloadInfo, which setDownloadInfo must supply first, and
 * from the size text given by setApkPackageSizeStr. The new and downloaded states compare the
 * installed app's version with the listed version, and the downloaded state also compares them
 * with the version read from the saved APK file, to choose between update, install and open
 * labels. Active states show the live progress from GameUtils.getProgress.
 */
package com.gallelia.ddy.ui.game.view;

import android.app.Activity;
import android.content.Context;

import com.base.download.abst.ADownloadDisplayHelper;
import com.base.download.intf.IDownloadView;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.GameUtils;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;

public class GameDetailDisplaceHelper extends ADownloadDisplayHelper<ApkDownloadInfo> {
    private ProgressButton progressbutton;
    /**
     * Size text put into the download and update labels. It stays null until setApkPackageSizeStr
     * is called.
     */
    private String apkPackageSizeStr;
    private Context context;
    private ApkDownloadInfo apkDownloadInfo;

    public GameDetailDisplaceHelper(IDownloadView<ApkDownloadInfo> downloadView) {
        super(downloadView);
        context = downloadView.getContext();
        // The cast requires the download view to be an Activity whose layout holds
        // R.id.progressbutton; any other view throws ClassCastException.
        Activity activity = (Activity) downloadView;
        progressbutton = (ProgressButton) activity.findViewById(R.id.progressbutton);
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo download) {
        this.apkDownloadInfo = download;
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return apkDownloadInfo;
    }

    public void setApkPackageSizeStr(String apkPackageSizeStr) {
        this.apkPackageSizeStr = apkPackageSizeStr;
    }

    @Override
    public void onDownloadNewDisplay() {
        // Installed apps get an update or open label at full progress. Apps that are not installed
        // get a download label at zero.
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            // A negative comparison means the installed version ranks below the listed
            // versionName, so an update is offered.
            if (GameUtils.compareVersion(AppUtils.getAppVersionName(apkDownloadInfo.packageName), apkDownloadInfo.versionName) < 0) {
                //需要更新
                ProgressButton.progressButtonProgressStyle(progressbutton);
                progressbutton.setProgressText(String.format(context.getString(R.string.format_game_play_game_item_update), apkPackageSizeStr), 100.0F);

            } else {
                //打开
                ProgressButton.progressButtonProgressStyle(progressbutton);
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_open), 100.0F);
            }
        } else {
            // Not installed: plain style, with a download label carrying the package size and an
            // empty bar.
            ProgressButton.progressButtonNormalStyle(progressbutton);
            progressbutton.setProgressText(String.format(context.getString(R.string.format_game_play_game_item_download), apkPackageSizeStr), 0.0F);
        }
    }

    @Override
    public void onDownloadWaitDisplay() {
        // Waiting uses the same downloading label and current progress as an active download.
        updateLoading();
    }

    @Override
    public void onDownloadingDisplay() {
        updateLoading();
    }

    /**
     * Shows the waiting label together with the current progress.
     */
    private void updateWaiting() {

        ProgressButton.progressButtonProgressStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_waiting), GameUtils.getProgress(apkDownloadInfo));
    }

    private void updatePausing() {

        ProgressButton.progressButtonProgressStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_pausing), GameUtils.getProgress(apkDownloadInfo));
    }

    private void updateLoading() {

        ProgressButton.progressButtonProgressStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_downloading), GameUtils.getProgress(apkDownloadInfo));
    }

    private void updatePaused() {

        ProgressButton.progressButtonProgressStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_continue), GameUtils.getProgress(apkDownloadInfo));
    }

    @Override
    public void onDownloadedDisplay() {
        ProgressButton.progressButtonProgressStyle(progressbutton);
        // The path is the save directory and save name joined with no separator added, so the
        // directory string has to end with one.
        String apkFileVersion = GameUtils.getApkVersionName(context, apkDownloadInfo.getSaveDir() + apkDownloadInfo.getSaveName());
        // Holds the version of the app currently installed on the device.
        String toInstallAppVersion = AppUtils.getAppVersionName(apkDownloadInfo.packageName);
        String apkInfoVersion = apkDownloadInfo.versionName;
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            // An update is shown only when the listed version is newer than both the installed app
            // and the downloaded file, which means the file on disk is already out of date.
            if (GameUtils.compareVersion(apkInfoVersion, toInstallAppVersion) > 0
                    && GameUtils.compareVersion(apkInfoVersion, apkFileVersion) > 0) {//显示更新
                progressbutton.setProgressText(String.format(context.getString(R.string.format_game_play_game_item_update), apkPackageSizeStr), 100.0F);
            } else if (GameUtils.compareVersion(apkFileVersion, toInstallAppVersion) > 0) {//显示安装
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_install), 100.0F);
            } else {//显示打开
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_open), 100.0F);
            }
        } else {
            // Not installed: a finished download always offers install, whatever its version.
            progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_install), 100.0F);
        }
    }

    @Override
    public void onDownloadPausingDisplay() {
        updatePausing();
    }

    @Override
    public void onDownloadPausedDisplay() {
        updatePaused();
    }

    @Override
    public void onDownloadFailedDisplay() {
        // A failed download goes back to the plain download label at zero progress, the same as
        // the none state below.
        ProgressButton.progressButtonNormalStyle(progressbutton);
        progressbutton.setProgressText(String.format(context.getString(R.string.format_game_play_game_item_download), apkPackageSizeStr), 0.0F);
    }

    @Override
    public void onDownloadNoneDisplay() {
        ProgressButton.progressButtonNormalStyle(progressbutton);
        progressbutton.setProgressText(String.format(context.getString(R.string.format_game_play_game_item_download), apkPackageSizeStr), 0.0F);
    }

    /**
     * Canceling leaves the button as it was.
     */
    @Override
    public void onDownloadCancelingDisplay() {

    }

    @Override
    public void onDownloadConnectDisplay() {
        // Connecting is shown with the downloading label and current progress.
        updateLoading();
    }
}
