/*
 * Request body asking for one migration plan to be restored onto each listed order id.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

import java.util.List;

/**
 * 把迁移方案还原到云机
 */
public class RestoreClonePlanRequest extends BaseRequestValueInfo {

    public long PlanId;
    public List<Long> OrderIds;
}
