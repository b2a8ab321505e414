/*
 * Reports one device's install outcome for a task, identified by order id and task id, with a
 * status code and remark.
 */
package com.gallelia.ddy.ui.manage.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 上报单台云机的安装结果
 */
public class RequestBatchInstallReceipt extends BaseRequestValueInfo {

    public int OrderID;//云机订单id
    public String TaskID;//安装任务id
    public int InstallStatus;//安装状态，2 失败
    public String InstallRemark;//结果说明
}
