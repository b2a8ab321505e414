package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 启动订单返回的连接信息（拉流地址、控制地址、设备签名等）
 */
public class DdyOrderStatusAlterRespone implements NoProGuard {
    public long OrderId;//订单id
    public String PhoneName;//设备名称
    public int YunDeviceType;//云机品牌id
    public String DeviceCode;//云手机ID
    public String DeviceSigner;//设备签名
    public String AntiControlToken;//控制权限
    public String DeviceHost;//指令传输地址
    public String DeviceTcpHost;//设备节点
    public String AdbUrl;//adb指令接收地址
    public String PullStreamTcpUrl;//拉流地址
    public String PullStreamParam;//拉流参数
    public boolean isH265;//是否H265
    public int EncodeVer;//编码版本号
    public int ServerType;//服务器类型
    public int TransportMode;//视频连接模式
    public String OtherParam;//其他配置
    public String ProxyUrl;//代理服务器地址
    public String IceServers;//webrtc stun 信息
    public String NodeId;//服务器节点id
    public int ServerAreaId;//云机区域id
}
