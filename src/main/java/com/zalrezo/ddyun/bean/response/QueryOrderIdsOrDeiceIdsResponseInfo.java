/*
 * One result row that pairs a numeric order id with its device code string.
 */
package com.zalrezo.ddyun.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 订单号与设备号的对应
 */
public class QueryOrderIdsOrDeiceIdsResponseInfo implements NoProGuard {
    public long OrderId;//订单号
    public String DeviceCode;//设备号
}
