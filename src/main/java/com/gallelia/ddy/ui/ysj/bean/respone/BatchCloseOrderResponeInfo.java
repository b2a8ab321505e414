package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 批量关机返回
 */
public class BatchCloseOrderResponeInfo implements NoProGuard {
}
