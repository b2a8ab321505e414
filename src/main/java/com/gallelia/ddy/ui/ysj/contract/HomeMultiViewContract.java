/*
 * Contract for the home grid of device views. The view is typed to its presenter through
 * IBaseView; it can change grid density, refresh screenshots of visible cells and accept an
 * add-device dialog. The presenter pauses and resumes the timed screenshot refresh.
 */
package com.gallelia.ddy.ui.ysj.contract;

import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;

/**
 * 首页多开（宫格）视图接口
 */
public interface HomeMultiViewContract {

    interface IView extends IBaseView<IPresenter> {
        /**
         * 切换视图（宫格密度）
         */
        void refreshSpanView();

        /**
         * 刷新可见区域截图
         */
        void refreshScreenshot();

        void setIAddDeviceDialog(IAddDeviceDialog iAddDeviceDialog);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 暂停定时刷新截图
         */
        void pauseIntervalRefresh();

        /**
         * 恢复定时刷新截图
         */
        void resumeIntervalRefresh();
    }
}
