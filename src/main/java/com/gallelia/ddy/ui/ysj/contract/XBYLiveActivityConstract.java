/*
 * Declares the model calls the live cloud phone page uses to send order and error receipts and to
 * check for the Android 9 upgrade, each answering through an IUIDataListener.
 */
package com.gallelia.ddy.ui.ysj.contract;

import com.zalrezo.ddy.media.bean.OrderReceiptRequestInfo;
import com.zalrezo.ddy.net.inf.IUIDataListener;

/**
 * 直播（云手机画面）页面接口
 */
public interface XBYLiveActivityConstract {

    interface IModel {
        /**
         * 订单回执
         */
        void requestOrderReceiptType(IUIDataListener mDateCallBack, OrderReceiptRequestInfo orderRecInfo);

        /**
         * 错误回执
         */
        void requestErrorReceiptType(IUIDataListener mDateCallBack, OrderReceiptRequestInfo orderRecInfo);

        /**
         * android 9 升级检查
         */
        void checkUpgradeAndroid9(long orderId, IUIDataListener iuiDataListener);
    }
}
