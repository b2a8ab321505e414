/*
 * Response holding the control proxy address as a single string.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 控制代理接入地址，形如 ip:port
 */
public class CtrlProxyRespone implements NoProGuard {
    public String CtrlProxyUrl;
}
