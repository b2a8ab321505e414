package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 创建/修改分组返回
 */
public class CreateMobilePacketResponeInfo implements NoProGuard {
}
