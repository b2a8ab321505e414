/*
 * Extends BaseRequestInfo, so the shared request fields are sent alongside the order id and
 * receipt outcome.
 */
package com.zalrezo.ddy.media.bean;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 订单回执：ReceiptType 1 成功，2 失败（带 ErrorCode、ErrorMsg）
 */
public class OrderReceiptRequestInfo extends BaseRequestInfo {
    public long OrderId;
    public int ReceiptType;
    public int ErrorCode;
    public String ErrorMsg;
}
