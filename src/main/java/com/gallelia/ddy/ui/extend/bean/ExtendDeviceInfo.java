/*
 * Immutable pair of a device order and the remaining time of one extend service on it, used as a
 * row in the purchased services list.
 */
package com.gallelia.ddy.ui.extend.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

/**
 * 已购扩展服务的设备：订单及该服务剩余时间
 */
public class ExtendDeviceInfo implements NoProGuard {

    private OrderInfoRespone info;

    /**
     * 服务剩余时间
     */
    private String time;

    /**
     * Both values are stored as given; time is the text of the service's expiry value.
     */
    public ExtendDeviceInfo(OrderInfoRespone info, String time) {
        this.info = info;
        this.time = time;
    }

    public OrderInfoRespone getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }
}
