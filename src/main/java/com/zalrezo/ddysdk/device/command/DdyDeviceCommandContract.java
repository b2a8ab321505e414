/*
 * Callback interfaces for device commands: a plain success-or-failure pair, a variant that also
 * reports progress, and the screenshot view that gets image bytes or a failure for each order id.
 */
package com.zalrezo.ddysdk.device.command;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

/**
 * 云机指令的回调。所有回调都在主线程
 */
public interface DdyDeviceCommandContract extends NoProGuard {

    interface Callback<T> extends NoProGuard {

        void success(T data);

        void failuer(DdyDeviceErrorConstants constants, String msg);
    }

    /**
     * 带进度的回调（文件传输等）
     */
    interface ProgressCallback<T> extends NoProGuard {

        /**
         * May be called any number of times before the final result; pullFile also sends its last
         * update here just before success.
         */
        void onProgress(T data);

        void success(T data);

        void failuer(DdyDeviceErrorConstants constants, String msg);
    }

    /**
     * 截图
     */
    interface ScreenCap extends NoProGuard {

        interface IView extends NoProGuard {

            /**
             * @param id   订单id
             * @param data 图片数据（jpg/png 字节）
             */
            void updateScreenCap(long id, byte[] data);

            void updateScreenCapFailure(long id, DdyDeviceErrorConstants constants, String error);
        }
    }
}
