package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 预设参数返回（调用方只判断 code，未读取字段）
 */
public class AppPresetRespone implements NoProGuard {
}
