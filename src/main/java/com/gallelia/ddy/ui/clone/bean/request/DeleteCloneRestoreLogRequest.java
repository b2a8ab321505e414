/*
 * Request body naming the restore task whose log record is to be deleted.
 */
package com.gallelia.ddy.ui.clone.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 删除还原记录
 */
public class DeleteCloneRestoreLogRequest extends BaseRequestValueInfo {

    public String TaskId;
}
