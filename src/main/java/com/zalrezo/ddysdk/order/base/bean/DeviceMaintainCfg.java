package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 设备维护配置（调用方未读取字段）
 */
public class DeviceMaintainCfg implements NoProGuard {
}
