package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 申请拉流地址（编码服务）的返回（调用方未读取字段）
 */
public class OrderSteamServerRespone implements NoProGuard {
}
