package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 同步订单 root 状态请求
 */
public class SyncRootStautsRequest extends BaseRequestValueInfo {
    public long OrderId;//订单id
    public int RoComCphNonRoot;//0 已 root，1 未 root
}
