/*
 * Request body naming the migration plan to delete by its id.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 删除迁移方案
 */
public class DeleteClonePlanRequest extends BaseRequestValueInfo {

    public long PlanId;
}
