/*
 * Request for a control proxy address, chosen by protocol type, area number and node id.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 申请控制代理接入地址请求
 */
public class CtrlProxyRequest implements NoProGuard {
    public int ProtType;//协议类型
    public int AreaNo;//区域号
    public String NodeId;//节点id
}
