package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 设备同步的通知信息（调用方未读取字段）
 */
public class NoticeSyncInfo implements NoProGuard {
}
