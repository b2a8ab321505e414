/*
 * Declares the settings page contract. The model offers a version check and the loading of
 * app-market shortcuts and folders, and each reports through an IUIDataListener. The presenter
 * exposes only the version check, whose outcome reaches the view as a toast or as one of two
 * version dialogs.
 */
package com.gallelia.ddy.ui.my.contract;

import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.bean.UpdateInfo;

/**
 * 设置页面接口规范
 */
public interface SettingActivityContract {

    /**
     * 设置页面及首页共用的app功能接口
     */
    interface Imodel {
        /**
         * 检查版本更新
         */
        void versionUpdateCheck(IUIDataListener IUIDataListener);

        /**
         * 获取应用市场快捷方式
         */
        void appsShortcut(IUIDataListener uiDataListener);

        /**
         * 获取应用市场文件夹
         */
        void appsFolders(IUIDataListener uiDataListener);
    }

    /**
     * Receives the outcome of the presenter's version check: either the up-to-date dialog or the
     * update dialog with the new version's info.
     */
    interface IView {
        void showToast(String msg);

        /**
         * 已是最新版本
         */
        void showVersionLatestDialog();

        /**
         * 有新版本
         * @param updateInfo 新版本信息
         */
        void showVersionUpdateDialog(UpdateInfo updateInfo);
    }

    interface IPresenter {
        /**
         * 检查版本更新
         */
        void versionUpdateCheck();
    }
}
