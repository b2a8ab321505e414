/*
 * Submits a batch-install receipt built by the caller and passes the server's reply, parsed as one
 * wrapped receipt object rather than a list, to a listener. Unlike the other request models in
 * this package, it adds no UCID, so the bean is sent exactly as the caller filled it. The HTTP
 * helper is created on first use, reused afterwards and stopped through destory.
 */
package com.gallelia.ddy.ui.manage.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.manage.bean.request.RequestBatchInstallReceipt;
import com.gallelia.ddy.ui.manage.bean.response.ResponseBatchInstallReceipt;

public class BatchInstallReceiptModel {

    private ActivityHttpHelper<BaseResultWrapper<ResponseBatchInstallReceipt>> httpHelper;

    /**
     * 提交批量安装回执
     */
    public void batchInstallReceipt(RequestBatchInstallReceipt infoBean, IUIDataListener listener) {
        try {
            // The helper and its TypeToken are built only once, and the TypeToken fixes the parse
            // type to the single receipt object.
            if (httpHelper == null) {
                TypeToken<BaseResultWrapper<ResponseBatchInstallReceipt>> typeToken =
                        new TypeToken<BaseResultWrapper<ResponseBatchInstallReceipt>>() {
                };
                httpHelper = new ActivityHttpHelper<BaseResultWrapper<ResponseBatchInstallReceipt>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // The caller's listener replaces any earlier one before the post is sent.
            httpHelper.UpdateUIDataListener(listener);
            // The bean is flattened into a parameter map by the base request, and the call uses
            // the shared POST timeout from MyValues.
            httpHelper.sendPostRequest(new HttpConstants().BATCH_INSTALL_RECEIPT,
                    baseHttpRequest.toMapPrames(infoBean), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Setup or send failures are printed only and never reach the listener.
            e.printStackTrace();
        }
    }

    /**
     * Stops the helper's current request; before the first request it has nothing to stop.
     */
    public void destory() {
        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
    }
}
