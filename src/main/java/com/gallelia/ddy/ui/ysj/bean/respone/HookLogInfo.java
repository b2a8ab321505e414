/*
 * One named group of order log entries, each a HookLogItem holding a time and text.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.gallelia.ddy.ui.ysj.bean.HookLogItem;

import java.util.List;

/**
 * 订单日志分组
 */
public class HookLogInfo implements NoProGuard {

    public String GroupName;//分组名称（如日期）
    public List<HookLogItem> Logs;//日志记录

}
