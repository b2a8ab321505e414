package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.net.utils.DomainUtils;

/**
 * 视频房间接口。地址在 new 时按当前 api 域名生成
 */
public class RoomHttpConstants {
    /**
     * 创建房间
     */
    public final String URL_CREATE_VIDEO_ROOM = DomainUtils.getApiBaseHttpUrl() + "VideoRoom/CreateRoom";
    /**
     * 加入房间
     */
    public final String URL_ENTER_VIDEO_ROOM = DomainUtils.getApiBaseHttpUrl() + "VideoRoom/EnterRoom";
    /**
     * 解散房间
     */
    public final String URL_DIS_MISS_VIDEO_ROOM = DomainUtils.getApiBaseHttpUrl() + "VideoRoom/DisMissRoom";
}
