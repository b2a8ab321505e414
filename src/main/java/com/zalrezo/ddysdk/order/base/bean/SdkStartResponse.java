/*
 * Plain fields returned on start: order id, tokens, device code, signer, TCP host and brand id.
 */
package com.zalrezo.ddysdk.order.base.bean;

public class SdkStartResponse {
    public long OrderId;
    public String AntiControlToken;//防控token
    public String DeviceCode;// 设备编号
    public String DeviceSigner;// 设备签名
    public String DeviceTcpHost;// 设备节点
    public String OrderAC;
    public int YunDeviceType; //云机品牌id
}
