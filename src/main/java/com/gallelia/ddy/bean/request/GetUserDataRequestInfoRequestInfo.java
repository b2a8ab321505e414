/*
 * User info request that also sends the time announcements were last read.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 获取用户信息请求
 */
public class GetUserDataRequestInfoRequestInfo extends BaseRequestValueInfo {
    public long LastReadTime;//公告消息最后阅读时间
}
