/*
 * Request to change the remark text of one order.
 */
package com.zalrezo.ddysdk.order.base.bean.business;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 修改订单备注请求
 */
public class AlterDisRequest extends BaseRequestInfo {
    public long OrderId;//订单id
    public String Remark;//备注
}
