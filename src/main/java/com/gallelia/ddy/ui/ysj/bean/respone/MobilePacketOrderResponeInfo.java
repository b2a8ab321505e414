package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 订单移动分组返回
 */
public class MobilePacketOrderResponeInfo implements NoProGuard {
}
