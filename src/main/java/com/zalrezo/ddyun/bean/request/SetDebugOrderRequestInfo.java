package com.zalrezo.ddyun.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 给订单指定编码服务（调试用）
 */
public class SetDebugOrderRequestInfo extends BaseRequestValueInfo {
    public long OrderId;//订单号
    public String ESIP;//指定的编码地址 ip:port
    public int ServerType;//服务器类型
    public int SetOrDelete;//1 指定，2 取消
    public int EffectiveTimes;//有效时长（分钟）
}
