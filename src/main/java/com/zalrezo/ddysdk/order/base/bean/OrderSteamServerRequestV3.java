package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 申请拉流地址请求（v3）
 */
public class OrderSteamServerRequestV3 implements NoProGuard {
    public long OrderId;//订单id
    public boolean UseH265;//是否使用H265编码
    public String RoomKey;//房间密钥
    public int IsHttps;//是否https
    public boolean IsInternalCoding;//是否使用内部编码
    public int AreaNo;//区域ID
    public boolean webrtc;//是否支持webrtc
}
