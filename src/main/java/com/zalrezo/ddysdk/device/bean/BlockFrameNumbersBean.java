package com.zalrezo.ddysdk.device.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 卡顿帧数列表的一项
 */
public class BlockFrameNumbersBean implements NoProGuard {
}
