package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.net.bean.base.BaseRequestInfo;

/**
 * 创建房间请求
 */
public class ReqCreateVideoRoomInfo extends BaseRequestInfo {
    public long OrderID;//订单id
    public String DevToken;//设备编号
    public String PeopleKey;//成员标识
}
