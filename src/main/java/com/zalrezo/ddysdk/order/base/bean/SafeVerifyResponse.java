/*
 * Data returned when a security check is needed: the re-verify address.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 需要安全验证时（code 25~27）返回的数据
 */
public class SafeVerifyResponse implements NoProGuard {
    public String VerifyAgainUrl;//再次验证地址
}
