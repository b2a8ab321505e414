/*
 * Parsed result of the bulletin list request: the List field feeds the message list and
 * AppSystemMsg carries one system message with its own unread count.
 */
package com.gallelia.ddy.ui.message.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 公告列表返回：公告列表及最新一条系统消息
 */
public class BulletinListResponeInfo implements NoProGuard {

    public List<BulletinListInfo> List;//公告列表
    public AppSystemMsgInfo AppSystemMsg;//最新系统消息

    /**
     * 系统消息，ID大于0才是有效消息
     */
    public static class AppSystemMsgInfo implements NoProGuard {
        public long ID;
        public String Title;
        public String Content;//内容（html）
        public String AddTime;//yyyy-MM-dd HH:mm:ss
        public int NoReadNum;//未读数
    }
}
