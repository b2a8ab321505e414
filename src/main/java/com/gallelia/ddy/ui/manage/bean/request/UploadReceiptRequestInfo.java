/*
 * Request body on BaseRequestValueInfo carrying a task id and a status value; both stay zero until
 * set.
 */
package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class UploadReceiptRequestInfo extends BaseRequestValueInfo {

    /**
     * TaskID : 222890
     * Status : 1
     */

    private long TaskID;
    private int Status;

    public long getTaskID() {
        return TaskID;
    }

    public void setTaskID(long TaskID) {
        this.TaskID = TaskID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
