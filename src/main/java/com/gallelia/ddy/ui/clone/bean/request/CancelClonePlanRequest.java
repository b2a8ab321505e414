/*
 * Request body naming the plan whose creation is to be cancelled.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 撤销创建迁移方案
 */
public class CancelClonePlanRequest extends BaseRequestValueInfo {

    public long PlanId;
}
