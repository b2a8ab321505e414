package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 领取新人福利返回
 */
public class NewUserWelfareResponeInfo implements NoProGuard {
}
