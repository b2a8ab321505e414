package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * SDK 登录返回（调用方只判断 code，未读取字段）
 */
public class SdkLoginRespone implements NoProGuard {
}
