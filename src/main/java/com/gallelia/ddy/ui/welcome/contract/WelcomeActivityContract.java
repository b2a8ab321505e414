/*
 * Contract for the welcome screen. The view exposes its image view, ad container, context and
 * launch bundle, and can show an ad image, a millisecond countdown or close itself. The presenter
 * drives the flow: per its method docs, it starts the ad and the countdown once the preset request
 * ends either way. It may enter the main page only after onStart and not while a face verification
 * result is awaited. It also tracks how many splash ads were shown today.
 */
package com.gallelia.ddy.ui.welcome.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 欢迎页面（开屏广告、倒计时、进入主页）的 View 与 Presenter 约定
 */
public interface WelcomeActivityContract {

    interface IView {
        /**
         * 开屏图片控件
         */
        ImageView getWelcomeIv();

        /**
         * 关闭欢迎页
         */
        void closeActivity();

        /**
         * 显示广告图，空字符串表示没有广告图
         */
        void showAdView(String bgimg);

        /**
         * 显示倒计时，单位毫秒
         */
        void timeShow(long time);

        /**
         * 启动欢迎页的 Intent 附带的参数，可能为 null
         */
        Bundle getIntentBundle();

        /**
         * 广告容器
         */
        RelativeLayout getAdContainer();

        Context getCurrentContext();
    }

    interface IPresenter {
        /**
         * 跳过倒计时，直接进入主页
         */
        void enterMainActivity();

        /**
         * 点击广告图
         */
        void adClickEvent(View view);

        /**
         * 页面已经 onStart，之后才允许跳转主页
         */
        void onStart();

        /**
         * Lifecycle hook for the page being destroyed, the counterpart of onStart.
         */
        void onDestory();

        /**
         * result 为 true 时显示当前可显示的广告，否则显示默认图
         */
        void showWelcomeImgToView(boolean result);

        /**
         * 今天已显示的开屏广告次数
         */
        int getTodayShowTimes();

        /**
         * 今天的开屏广告显示次数加一
         */
        void addShowTimes();

        /**
         * 预设配置请求结束（成功或失败）后开始广告与倒计时
         */
        void finishGetPreset();

        /**
         * Starts the countdown whose remaining time is pushed to the view through timeShow.
         */
        void startCountDown();

        /**
         * 上传设备信息
         */
        void informationUpload();

        /**
         * 是否需要等待人脸认证结果，等待期间不跳转主页
         */
        void setWaitFace(boolean needWaitFace);
    }
}
