/*
 * Result of an upload task request: the task id it acted on, an optional message and a timestamp,
 * each set and read through plain accessors.
 */
package com.gallelia.ddy.ui.manage.bean.response;

/**
 * 任务上传结果返回实体类
 */
public class UploadTaskResponeInfo {

    /**
     * TaskID : 1929312
     * TaskMsg : null
     * UploadTime : 1553739395304
     */

    /**
     * 操作的任务ID
     */
    private long TaskID;
    /**
     * 返回信息
     */
    private String TaskMsg;
    /**
     * 上传时间戳
     */
    private long UploadTime;

    public long getTaskID() {
        return TaskID;
    }

    public void setTaskID(long TaskID) {
        this.TaskID = TaskID;
    }

    /**
     * TaskMsg may be null, as in the sample above, so check it before use.
     */
    public String getTaskMsg() {
        return TaskMsg;
    }

    public void setTaskMsg(String TaskMsg) {
        this.TaskMsg = TaskMsg;
    }

    public long getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(long UploadTime) {
        this.UploadTime = UploadTime;
    }
}
