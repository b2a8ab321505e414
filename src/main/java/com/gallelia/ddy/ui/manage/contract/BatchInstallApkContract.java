/*
 * Defines the device-selection step of batch installing an uploaded install package: the presenter
 * loads all groups with their devices, the view shows them, and committing a chosen device list
 * with the package info ends in installCommandSuccess or showError. Because the success callback
 * may arrive off the main thread, a view implementation has to move its UI work back to the main
 * thread itself.
 */
package com.gallelia.ddy.ui.manage.contract;

import com.zalrezo.ddy.thirdlib.lib_hwobs.UploadApkInfo;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.business.OrderGroupRespone;

import java.util.List;

/**
 * 批量安装安装包的接口规范
 */
public interface BatchInstallApkContract {

    /**
     * 选择云机安装
     */
    interface SelectDevices {

        interface IView {
            /**
             * 显示可选择的云机分组
             */
            void setDevicesData(List<OrderGroupRespone> listGroup);

            /**
             * 显示错误
             * @param msgId 提示文字
             * @param bGoBack 是否退出页面
             */
            void showError(int msgId, boolean bGoBack);

            /**
             * 安装指令已全部发出，可能在子线程回调
             */
            void installCommandSuccess();
        }

        interface IPresenter {
            /**
             * 获取全部分组及云机
             */
            void getAllDevices();

            /**
             * 提交批量安装，deviceList 不能为空
             */
            void commitBatchInstall(List<OrderInfoRespone> deviceList, UploadApkInfo apkInfo);
        }
    }
}
