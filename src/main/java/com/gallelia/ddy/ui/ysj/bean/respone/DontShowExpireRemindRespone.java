package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 不再提醒到期返回
 */
public class DontShowExpireRemindRespone implements NoProGuard {
}
