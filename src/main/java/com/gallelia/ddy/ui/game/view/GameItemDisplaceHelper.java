/*
 * Turns the download state of one game's APK into the style, label and progress value of the
 * ProgressButton in a recommended-game row. The download framework's base class calls the
 * on...Display methods, and each one picks a button style, a string resource and a progress value.
 * The in-progress states read their percentage from GameUtils.getProgress. The item view hands in
 * the download info through setDownloadInfo, which must run before any display method, since they
 * all read the info's package name, version or progress.
 */
package com.gallelia.ddy.ui.game.view;

import android.content.Context;

import com.base.download.abst.ADownloadDisplayHelper;
import com.base.download.intf.IDownloadView;
import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.game.GameUtils;
import com.gallelia.ddy.ui.update.bean.ApkDownloadInfo;

/**
 * 热门游戏显示帮助类
 */
public class GameItemDisplaceHelper extends ADownloadDisplayHelper<ApkDownloadInfo> {

    /**
     * Application context, used to resolve the button strings and to read the version of the saved
     * APK file.
     */
    private Context context = Utils.getApp();
    private ApkDownloadInfo apkDownloadInfo;
    private ProgressButton progressbutton;

    /**
     * The view passed in must be a GameRecommendItemView, because the button is looked up through
     * that cast, and it must already hold the inflated progressbutton child.
     */
    public GameItemDisplaceHelper(IDownloadView<ApkDownloadInfo> downLoadView) {
        super(downLoadView);
        progressbutton = (ProgressButton) ((GameRecommendItemView) downLoadView).findViewById(R.id.progressbutton);
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
        this.apkDownloadInfo = downloadInfo;
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return apkDownloadInfo;
    }

    @Override
    public void onDownloadCancelingDisplay() {
    }

    /**
     * With no active download, the label depends on the installed app. Installed below the
     * required version gives update, and installed at an equal or higher version gives open, both
     * in progress style with value 100. Not installed gives download in normal style with value 0.
     * Example: installed 1.2 and required 1.3 make compareVersion return below zero, so the label
     * is update.
     */
    @Override
    public void onDownloadNewDisplay() {
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            int result = GameUtils.compareVersion(AppUtils.getAppVersionName(apkDownloadInfo.packageName), apkDownloadInfo.versionName);
            if (result < 0) {
                ProgressButton.progressButtonProgressStyle(progressbutton);
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_update), 100);
            } else {
                ProgressButton.progressButtonProgressStyle(progressbutton);
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_open), 100);
            }
        } else {
            ProgressButton.progressButtonNormalStyle(progressbutton);
            progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_download), 0);
        }
    }

    /**
     * Waiting is drawn with the same downloading label and current progress as an active download.
     */
    @Override
    public void onDownloadWaitDisplay() {
        updateLoading();
    }

    @Override
    public void onDownloadingDisplay() {
        updateLoading();
    }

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

    /**
     * After the APK is saved, three versions are compared: the one read from the file at saveDir
     * plus saveName, the installed one and the required one. Update wins only when the required
     * version is above both of the others. Otherwise a saved file newer than the installed app
     * offers install, and anything else gives open. Example: required 2.0, installed 1.0 and saved
     * 1.5 give update, saved 2.0 gives install, and installed 2.0 with saved 2.0 gives open.
     */
    @Override
    public void onDownloadedDisplay() {
        ProgressButton.progressButtonProgressStyle(progressbutton);
        String apkVersion = GameUtils.getApkVersionName(context, apkDownloadInfo.getSaveDir() + apkDownloadInfo.getSaveName());
        String appVersion = AppUtils.getAppVersionName(apkDownloadInfo.packageName);
        String requireVersion = apkDownloadInfo.versionName;
        if (AppUtils.isAppInstalled(apkDownloadInfo.packageName)) {
            //判断是否已安装
            //已安装  判断安装的版本
            if (GameUtils.compareVersion(requireVersion, appVersion) > 0 && //需要版本》当前已安装版本
                    GameUtils.compareVersion(requireVersion, apkVersion) > 0) {//需要版本》已下载版本
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_update), 100);
            } else if (GameUtils.compareVersion(apkVersion, appVersion) > 0) { //已下载版本》当前已安装版本 可安装
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_install), 100);
            } else {
                progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_open), 100);
            }
        } else {
            //已下载  安装
            progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_install), 100);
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

    /**
     * Resets to the same normal style, download label and zero progress as onDownloadNoneDisplay.
     */
    @Override
    public void onDownloadFailedDisplay() {
        ProgressButton.progressButtonNormalStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_download), 0);
    }

    @Override
    public void onDownloadNoneDisplay() {
        //未下载
        ProgressButton.progressButtonNormalStyle(progressbutton);
        progressbutton.setProgressText(context.getString(R.string.game_play_game_item_btn_download), 0);
    }


    /**
     * Connecting is drawn like an active download.
     */
    @Override
    public void onDownloadConnectDisplay() {
        updateLoading();
    }

}
