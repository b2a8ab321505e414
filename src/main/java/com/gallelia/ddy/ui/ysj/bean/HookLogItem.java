/*
 * One order log line, with its creation time and text as strings.
 */
package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 订单日志记录
 */
public class HookLogItem implements NoProGuard {

    public String CreateTime;//时间
    public String LogContent;//日志内容

}
