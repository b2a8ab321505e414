package com.gallelia.ddy.ui.my.contract;

import android.content.Context;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.tools.base.IBasePresenter;

import java.util.List;

/**
 * 设备锁设备管理页面接口规范
 */
public interface DeviceManageActivityContract {

    interface IView {
        Context getMyContext();

        /**
         * 获取全部设备成功
         * @param success 服务器返回的提示
         * @param beans 设备列表
         */
        void getDataSuccess(String success, List<OrderInfoRespone> beans);

        /**
         * 获取全部设备失败
         * @param error 失败提示
         */
        void getDataFail(String error);

        /**
         * 保存开启锁的设备成功
         * @param success 服务器返回的提示
         */
        void saveLockDeviceSuccess(String success);

        /**
         * 保存开启锁的设备失败
         * @param error 失败提示
         */
        void saveLockDeviceFail(String error);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 获取全部设备
         */
        void load();

        /**
         * 保存开启锁的设备
         * @param mTOrderInfoRespone 开启锁的设备
         */
        void loadSaveLock(List<OrderInfoRespone> mTOrderInfoRespone);
    }
}
