/*
 * Sends a clipboard entry's text to the remote device named by the order info through
 * DdyDeviceCommandHelper, and reports the outcome with a short toast; start and destory do no
 * work.
 */
package com.gallelia.ddy.ui.clipboard.presenter;

import com.base.download.util.Log;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.gallelia.ddy.ui.clipboard.contract.ClipboardContract;

public class ClipboardPresenter implements ClipboardContract.IPresenter {



    @Override
    public void setToClipboard(DdyOrderInfo orderInfos, String content) {
        // Only success or failure matters here; the Integer value passed to success is not read.
        DdyDeviceCommandHelper.getInstance().setClipBoard(orderInfos, content, new DdyDeviceCommandContract.Callback<Integer>() {
            @Override
            public void success(Integer s) {
                ToastUtils.showShort("复制成功，去云机内粘贴");
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errcode, String error) {
                ToastUtils.showShort("复制失败");
                // The error code and message are logged so a failed copy can be traced beyond the
                // generic toast.
                Log.e("ClipboardPresenter", errcode.toString() + "," + error);
            }
        });
    }

    @Override
    public void start() {


    }

    @Override
    public void destory() {

    }


}
