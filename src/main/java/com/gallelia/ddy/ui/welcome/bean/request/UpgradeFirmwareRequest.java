/*
 * Request body for upgrading a cloud phone's firmware: callers fill the target preset service
 * version and the order id through the two setters, and nothing here reads them back.
 */
package com.gallelia.ddy.ui.welcome.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 升级云手机固件请求对象
 */
public class UpgradeFirmwareRequest extends BaseRequestValueInfo {
    /**
     * 要升级到的预设服务版本
     */
    private String PresetServiceVersion;
    /**
     * 订单id
     */
    private long OrderId;

    public void setPresetServiceVersion(String presetServiceVersion) {
        PresetServiceVersion = presetServiceVersion;
    }

    public void setOrderId(long orderId) {
        OrderId = orderId;
    }
}
