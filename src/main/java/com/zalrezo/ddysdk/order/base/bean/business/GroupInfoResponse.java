/*
 * Group entry; only the group id is mapped here.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 分组信息
 */
public class GroupInfoResponse implements NoProGuard {
    public long GroupID;//分组id
}
