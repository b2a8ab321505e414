package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 意见反馈请求对象
 */
public class FeedBackRequest extends BaseRequestValueInfo {
    /**
     * 反馈内容
     */
    public String FContent;
    /**
     * 反馈类型
     */
    public String FType;
}
