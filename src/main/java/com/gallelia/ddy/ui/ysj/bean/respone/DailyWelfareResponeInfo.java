/*
 * Daily welfare response telling whether today's reward has already been claimed.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 每日福利信息
 */
public class DailyWelfareResponeInfo implements NoProGuard {

    public boolean IsAlreadyGet;//今天是否已领取

}
