package com.gallelia.ddy.ui.batch.contract;

import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量操作管理接口
 */

public interface BatchContract {
    /**
     * Implemented by the batch screen. The presenter pushes group data or a group failure, the
     * selected-row count, and device pages to it. noMore tells the view whether further pages
     * exist. getSelectedList is how the presenter reads the rows chosen for an operation.
     */
    interface IView extends IBaseView<IPresenter> {
        /**
         * 初始化分组数据
         * @param groupInfos
         */
        void initGroupInfo(List<GroupInfo> groupInfos);

        /**
         *  请求分组数据失败
         */
        void requestGroupInfoFailed();

        /**
         *  列表界面更新选中条数
         * @param selectedCount
         */
        void updateSelectedText(int selectedCount);

        /**
         * 更新设备列表
         * @param groupInfo
         * @param deviceList
         * @param noMore
         * @param message
         */
        void updateOrderList(GroupInfo groupInfo, ArrayList<OrderInfoRespone> deviceList, boolean noMore, String message);

        /**
         * 获取设备列表选中数据
         * @param takeUnclone
         * @return
         */
        List<OrderInfoRespone> getSelectedList(boolean takeUnclone);

    }

    /**
     * Each batch method receives the rows taken from IView.getSelectedList. The app operations
     * also take the target app: UploadApkInfo for install, AppInfo for uninstall, run and stop.
     * pauseIntervalRefresh and resumeIntervalRefresh bracket periods when timed refresh must not
     * run. updateIntervalFrequency changes its rate.
     */
    interface IPresenter extends IBasePresenter {

        /**
         * 请求数据列表
         * @param groupInfo
         * @param isRefresh
         */
        void requestOrderInfo(GroupInfo groupInfo, boolean isRefresh);

        /**
         * 批量安装
         * @param selectedList
         * @param uploadApkInfo
         */
        void batchInstall(List<OrderInfoRespone> selectedList, UploadApkInfo uploadApkInfo);


        /**
         * 卸载app
         * @param selectedList
         * @param uploadApkInfo
         */
        void batchUninstall(List<OrderInfoRespone> selectedList, AppInfo uploadApkInfo);

        /**
         * 批量运行 app
         * @param selectedList
         * @param uploadApkInfo
         */
        void batchRunApp(List<OrderInfoRespone> selectedList, AppInfo uploadApkInfo);

        /**
         * 停止app
         * @param selectedList
         * @param uploadApkInfo
         */
        void batchStopApp(List<OrderInfoRespone> selectedList,AppInfo uploadApkInfo);

        /**
         * 恢复重置
         * @param selectedList
         */
        void batchReset(List<OrderInfoRespone> selectedList);

        /**
         * 重启
         * @param selectedList
         */
        void batchReboot(List<OrderInfoRespone> selectedList);

        /**
         * 批量执行返回
         * @param selectedList
         */
        void batchExecuteBack(List<OrderInfoRespone> selectedList);

        /**
         * 批量执行menu
         * @param selectedList
         */
        void batchExecuteMenu(List<OrderInfoRespone> selectedList);

        /**
         * 批量执行回到主页
         * @param selectedList
         */
        void batchExecuteHome(List<OrderInfoRespone> selectedList);

        /**
         * 复制信息
         * @param selectedList
         */
        void copyInfo(List<OrderInfoRespone> selectedList);

        /**
         * 频繁刷新
         * @param frequency
         */
        void updateIntervalFrequency(int frequency);

        /**
         * 清除后台
         * @param selectedList
         */
        void batchClearBackground(List<OrderInfoRespone> selectedList);

        /**
         * 刷新
         */
        void refresh();

        /**
         * 暂停定时刷新
         */
        void pauseIntervalRefresh();

        /**
         * 恢复定时刷新
         */
        void resumeIntervalRefresh();
    }
}
