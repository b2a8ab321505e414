package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 删除订单返回
 */
public class DeleteOrederRespone implements NoProGuard {
}
