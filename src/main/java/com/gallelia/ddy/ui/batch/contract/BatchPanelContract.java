/*
 * View and presenter pair for the batch panel. The presenter fetches cloud storage install
 * packages and the app list of the selected devices, and starts a batch install. The view receives
 * the two lists.
 */
package com.gallelia.ddy.ui.batch.contract;

import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.device.bean.AppInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;

import java.util.List;

/**
 * 批量面板接口：云存储安装包列表、选中设备的应用列表
 */
public interface BatchPanelContract {

    /**
     * Gets its presenter through setPresenter, inherited from IBaseView.
     */
    interface IView extends IBaseView<IPresenter> {

        /**
         * 加载云存储中的安装包
         * @param list
         */
        void loadObsData(List<UploadApkInfo> list);

        /**
         * 加载选中设备合并后的应用列表
         * @param appInfoList
         */
        void loadApplicationData(List<AppInfo> appInfoList);
    }

    /**
     * Also carries start and destory from IBasePresenter.
     */
    interface IPresenter extends IBasePresenter {

        /**
         * 获取云存储安装包列表
         */
        void getObsData();

        /**
         * 批量安装选中的安装包
         * @param uploadApkInfo
         */
        void batchInstall(UploadApkInfo uploadApkInfo);

        /**
         * 获取选中设备的应用列表
         * @param selectedList
         */
        void getApplicationData(List<OrderInfoRespone> selectedList);
    }
}
