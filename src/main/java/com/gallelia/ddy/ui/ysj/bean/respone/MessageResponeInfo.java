/*
 * One page of messages, with a last-page flag for paging and the time of the last read.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 消息列表
 */
public class MessageResponeInfo implements NoProGuard {

    public boolean IsLastPage;//是否最后一页
    public long LastReadTime;//最近一次阅读时间
    public List<MessageDetailInfo> DataList;//消息列表

}
