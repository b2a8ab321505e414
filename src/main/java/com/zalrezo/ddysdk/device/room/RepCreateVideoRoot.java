package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 创建/加入房间的返回（调用方只取整体结果，不读字段）
 */
public class RepCreateVideoRoot implements NoProGuard {
}
