/*
 * Plain public-field holder for one extra service linked to an order, with its sort position and a
 * purchase or renewal link.
 */
package com.zalrezo.ddysdk.order.base.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

public class ExtendInfo implements NoProGuard {
    public String ServiceCode;
    public String ServiceName;
    public String ServiceDesc;
    public String ExpireTime;
    public int SeveicePayType;
    public String ServeicIcon;
    public int ServiceSort;// 排序
    public long OrderId;
    public String ServeicIcon2;
    public String BuyExServiceUrl;//购买续费链接
}
