/*
 * Read-only holder of one order's firmware version relation, the server-preset version as numeric
 * text plus the device upgrade script address, filled from outside and exposed only through
 * getters.
 */
package com.gallelia.ddy.ui.welcome.bean.respone;

import java.io.Serializable;

/**
 * 订单的固件版本关系配置
 */
public class MVersionRelationConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ServiceVersion : 服务端预设的固件版本（数字文本）
     * DevicePowerScriptUrl : 设备升级脚本地址
     */
    private String ServiceVersion;
    private String DevicePowerScriptUrl;

    public String getServiceVersion() {
        return ServiceVersion;
    }

    public String getDevicePowerScriptUrl() {
        return DevicePowerScriptUrl;
    }
}
