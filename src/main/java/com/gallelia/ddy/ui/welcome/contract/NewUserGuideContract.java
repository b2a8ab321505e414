/*
 * Contract between the new-user guide screen and its presenter: the presenter's getGuideConfig
 * looks up the video address, and the view's playVideo receives it to play.
 */
package com.gallelia.ddy.ui.welcome.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;

/**
 * 新手引导视频页面的 View 与 Presenter 约定
 */
public interface NewUserGuideContract {

    interface View extends IBaseView<Presenter> {
        /**
         * 播放引导视频
         */
        void playVideo(String videoURL);
    }

    interface Presenter extends IBasePresenter {
        /**
         * 从预设配置中获取引导视频地址
         */
        void getGuideConfig();
    }
}
