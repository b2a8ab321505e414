/*
 * Specifies the network check screen: the presenter mirrors the model's two operations, uploading
 * a check report and probing an ip:port host, with the model taking the callbacks. Probe results
 * arrive through ImListener on a worker thread, either as a failure code or as the maximum ping
 * time in string form, so a listener must switch to the main thread before touching views.
 */
package com.gallelia.ddy.ui.measure.contract;

import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.measure.bean.NetworkCheckRequestInfo;

/**
 * 网络检测页面接口规范
 */
public interface MeasureContract {

    interface IModel {
        /**
         * 上传网络检测结果
         */
        void postNetworkCheck(NetworkCheckRequestInfo reportRequestInfo, IUIDataListener iuiDataListener);

        /**
         * ping并telnet检测host（格式 ip:port），结果在子线程回调
         */
        void checkTelNet(String host, ImListener imListener);

        /**
         * 检测结果回调
         */
        interface ImListener {
            /**
             * 检测失败
             *
             * @param what 0 host为空，1 ping失败，2 ping成功但端口无法连接
             */
            void onImFail(int what);

            /**
             * 检测成功
             *
             * @param result ping的最大耗时
             */
            void onSuccess(String result);
        }
    }

    interface IView {
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 上传网络检测结果
         */
        void postNetworkCheck(NetworkCheckRequestInfo reportRequestInfo);

        /**
         * ping并telnet检测host（格式 ip:port）
         */
        void checkTelNet(String host, IModel.ImListener imListener);
    }
}
