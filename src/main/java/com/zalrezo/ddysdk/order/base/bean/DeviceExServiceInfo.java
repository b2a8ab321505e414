/*
 * One extension service attached to an order, with its code, name, expiry time and icon, all kept
 * as strings.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.io.Serializable;

/**
 * 订单附带的扩展服务
 */
public class DeviceExServiceInfo implements Serializable, NoProGuard {
    public String ServiceCode;//服务编号
    public String ServiceName;//服务名称
    public String ExpireTime;//到期时间
    public String ServeicIcon;//服务图标
}
