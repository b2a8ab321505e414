/*
 * Request body naming the restore task to cancel by its string id.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 撤销还原任务
 */
public class CancelCloneRestoreRequest extends BaseRequestValueInfo {

    public String TaskId;
}
