/*
 * Submits a scanned QR code token with its order id to the server. It uses one helper that is
 * created on first call, reused by later calls and stopped by destory.
 */
package com.gallelia.ddy.ui.my.model;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.request.ScanQrCodeRequest;

public class ScanModel {

    /**
     * The field is declared raw, so the BaseResultWrapper<String> type chosen in submitScanQrCode
     * is kept only in the TypeToken given to the constructor.
     */
    private ActivityHttpHelper httpHelperQrCode;

    /**
     * orderId is a boxed Long and is passed to setOrderId unchecked, so a null orderId goes into
     * the request object too.
     */
    public void submitScanQrCode(String qrCodeToken, Long orderId, IUIDataListener uiDataListener) {
        try {
            if (httpHelperQrCode == null) {
                TypeToken<BaseResultWrapper<String>> typeToken = new TypeToken<BaseResultWrapper<String>>() {
                };
                httpHelperQrCode = new ActivityHttpHelper<BaseResultWrapper<String>>(typeToken);
            }
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            ScanQrCodeRequest scanQrCodeRequest = new ScanQrCodeRequest();
            scanQrCodeRequest.setOrderId(orderId);
            scanQrCodeRequest.setQrCodeToken(qrCodeToken);

            httpHelperQrCode.UpdateUIDataListener(uiDataListener);
            httpHelperQrCode.sendPostRequest(new HttpConstants().SUBMIT_SCAN_QR_CODE, baseHttpRequest.toMapPrames(scanQrCodeRequest), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        if (httpHelperQrCode != null) {
            httpHelperQrCode.stopRequest();
        }
    }
}
