package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 解散房间请求
 */
public class ReqDisMissVideoRoomInfo implements NoProGuard {
    public String RoomKey;//房间号
    public String PeopleKey;//成员标识
}
