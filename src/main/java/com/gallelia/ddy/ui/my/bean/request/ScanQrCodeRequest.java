/*
 * Scan request that adds a QR code token and an order ID to the base request values. The getters
 * return what the setters stored, and OrderId stays 0 until set.
 */
package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * Description: <二维码扫描请求实体>
 */
public class ScanQrCodeRequest extends BaseRequestValueInfo {

    /**
     * 二维码TokenId
     */
    private String QrCodeToken;

    /**
     * 订单Id
     */
    private long OrderId;

    public String getQrCodeToken() {
        return QrCodeToken;
    }

    public void setQrCodeToken(String qrCodeToken) {
        QrCodeToken = qrCodeToken;
    }

    public long getOrderId() {
        return OrderId;
    }

    public void setOrderId(long orderId) {
        OrderId = orderId;
    }
}
