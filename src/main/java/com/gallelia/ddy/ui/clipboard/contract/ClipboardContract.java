/*
 * Defines the cloud-device clipboard screen, whose presenter writes the given text into a chosen
 * device's clipboard; the view adds nothing beyond the base view.
 */
package com.gallelia.ddy.ui.clipboard.contract;

import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.tools.base.IBaseView;

/**
 * 云机剪贴板契约
 */
public interface ClipboardContract {

    interface IView extends IBaseView<IPresenter> {
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 把文本写入设备的剪贴板
         *
         * @param orderInfos 设备
         * @param content    文本内容
         */
        void setToClipboard(DdyOrderInfo orderInfos, String content);
    }
}
