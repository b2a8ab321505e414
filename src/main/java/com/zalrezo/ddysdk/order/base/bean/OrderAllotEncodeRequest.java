package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 618编码器申请离线包请求
 */
public class OrderAllotEncodeRequest implements NoProGuard {
    public String UCID;//用户GUID
    public long OrderId;//订单ID
    public int FirmwareVer;//固件版本
    public int FrameRate;//帧率
    public int Clarity;//清晰度
    public boolean SupportGPU;//是否支持GPU
    public boolean SupportWebRtc;//是否支持WebRtc
    public boolean SupportH265;//是否支持H265
}
