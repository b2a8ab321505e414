/*
 * Response bean for a batch install, holding the order and task ids plus the device host, TCP host
 * and control token, each filled by its setter and read back unchanged.
 */
package com.gallelia.ddy.ui.manage.bean.response;

/**
 * 批量安装返回的实体
 */
public class BatchInstallResponeInfo {

    /**
     * OrderID : 226280
     * TaskID : 226280
     * DeviceTcpHost : string
     * AntiControlToken : string
     */

    private int OrderID;
    /**
     * DeviceHost is not among the sample keys above; it keeps its null default unless
     * setDeviceHost is called.
     */
    private String DeviceHost;
    private String TaskID;
    private String DeviceTcpHost;
    private String AntiControlToken;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public String getDeviceHost() {
        return DeviceHost;
    }

    public void setDeviceHost(String DeviceHost) {
        this.DeviceHost = DeviceHost;
    }

    /**
     * TaskID is a String here although the sample shows a number.
     */
    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }

    public String getDeviceTcpHost() {
        return DeviceTcpHost;
    }

    public void setDeviceTcpHost(String DeviceTcpHost) {
        this.DeviceTcpHost = DeviceTcpHost;
    }

    public String getAntiControlToken() {
        return AntiControlToken;
    }

    public void setAntiControlToken(String AntiControlToken) {
        this.AntiControlToken = AntiControlToken;
    }
}
