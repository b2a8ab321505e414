/*
 * Request for a stream address by order, giving the node, the room key and whether H265 and WebRTC
 * are wanted.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 按订单申请拉流地址的请求（使用订单服务的编码服务）
 */
public class OrderRequestStartInfo implements NoProGuard {
    public long OrderId;//订单id
    public String NodeId;//节点id
    public boolean UseH265;//是否使用H265编码
    public String RoomKey;//房间密钥
    public boolean webrtc;//是否支持webrtc
}
