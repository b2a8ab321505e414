/*
 * Request body for one page of messages, given by page number and page size.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 消息列表请求
 */
public class MessageRequestInfo extends BaseRequestValueInfo {

    public int CurrentPage;//当前页
    public int PageSize;//每页条数

}
