/*
 * Serializable customer service entry from preset config; when Type is not 1, the QQs list holds
 * the groups to show.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import com.gallelia.ddy.ui.my.bean.response.QqGroupResponseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 客服入口（预设配置 CustomerQQs）：Type 1 为在线客服，其他为QQ群入口
 */
public class CustomerQQsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int Type;// 1 在线客服，其他 群
    public String Title;// 标题
    public String Contents;// 说明
    public List<QqGroupResponseInfo> QQs;// 群列表
}
