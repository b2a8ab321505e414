/*
 * Pairs the daily welfare dialog's view with its presenter: the presenter queries whether today's
 * reward was claimed and claims it, while the view switches among the ad, success, already-claimed
 * and none-left layouts, resets them and toggles loading.
 */
package com.gallelia.ddy.ui.dialog.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;

/**
 * 每日福利弹窗契约
 */
public interface DailyWelFareDialogContract {

    interface IView {
        /**
         * 领取成功布局
         */
        void showGetDeviceSuccessView();

        /**
         * 设备已领完布局
         */
        void showNoDeviceView();

        void showLoading();

        /**
         * 今日已领取布局
         */
        void showReceivedView();

        /**
         * 隐藏所有布局
         */
        void resetView();

        /**
         * 还未领取,显示广告图
         */
        void showAdView(String url);

        void hideLoading();

        /**
         * Lets the presenter close the dialog that hosts this view.
         */
        void dismissOwnDialog();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 查询今日是否已领取
         */
        void getDayWelFareInfo();

        /**
         * 领取每日福利
         */
        void receiveDayWelfare();
    }
}
