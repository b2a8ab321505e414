package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 修改订单备注返回
 */
public class AlterDIsOrderResponeInfo implements NoProGuard {
}
