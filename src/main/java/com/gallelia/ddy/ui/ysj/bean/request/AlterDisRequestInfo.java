/*
 * Request body naming one order and the remark to store for it.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 修改订单备注请求
 */
public class AlterDisRequestInfo extends BaseRequestValueInfo {

    public long OrderId;//订单ID
    public String Remark;//备注

}
