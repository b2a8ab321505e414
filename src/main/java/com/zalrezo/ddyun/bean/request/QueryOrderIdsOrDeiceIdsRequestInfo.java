/*
 * Request value for mapping device codes to order ids, or order ids to device codes; both fields
 * are plain strings.
 */
package com.zalrezo.ddyun.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 按设备号查订单号，或按订单号查设备号（二选一，多个以逗号分隔）
 */
public class QueryOrderIdsOrDeiceIdsRequestInfo extends BaseRequestValueInfo {
    public String DeviceCodes;//设备号
    public String OrderIds;//订单号
}
