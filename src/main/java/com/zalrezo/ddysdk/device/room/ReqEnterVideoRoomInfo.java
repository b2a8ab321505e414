package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 加入房间请求
 */
public class ReqEnterVideoRoomInfo implements NoProGuard {
    public String RoomKey;//房间号
    public String PeopleKey;//成员标识
}
