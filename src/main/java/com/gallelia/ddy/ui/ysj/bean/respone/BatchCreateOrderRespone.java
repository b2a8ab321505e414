/*
 * Batch-create response reporting the group the new orders were placed in.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 批量创建订单返回
 */
public class BatchCreateOrderRespone implements NoProGuard {

    public long GroupID;//订单所在分组ID

}
