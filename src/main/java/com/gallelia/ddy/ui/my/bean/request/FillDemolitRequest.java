package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 应用举报请求对象
 */
public class FillDemolitRequest extends BaseRequestValueInfo {
    /**
     * 应用名称
     */
    public String AppName;
    /**
     * 举报原因
     */
    public String DemoReason;
    /**
     * 联系方式
     */
    public String DemoUrl;
}
