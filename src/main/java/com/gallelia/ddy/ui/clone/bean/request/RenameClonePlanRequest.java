/*
 * Request body pairing a migration plan id with the new name it should take.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 重命名迁移方案
 */
public class RenameClonePlanRequest extends BaseRequestValueInfo {

    public long PlanId;
    public String PlanName;
}
