package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 订单详情 / 重启 / 重置 / 尝试修复请求
 */
public class OrderDetailReqInfo extends BaseRequestInfo {
    public long OrderId;//订单id
    public String DeviceToken;//设备唯一标识
    /**
     * 重启时设置的 ro.com.cph.non_root：0 root，1 非root，-1 保持不变；不设置时不提交
     */
    public Long RoComCphNonRoot;
}
