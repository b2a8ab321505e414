/*
 * Sends three room HTTP POST requests, to create, enter and dismiss a video room, each through its
 * own ActivityHttpHelper built on first use. Each helper parses the reply into its
 * BaseResultWrapper type. Before sending, each call points its helper at the caller's listener, so
 * the result goes to the listener of the latest call of that kind. destory stops every helper
 * built so far, and a later call reuses the same helpers.
 */
package com.zalrezo.ddysdk.device.room;

import com.zalrezo.ddy.net.bean.base.BaseHttpReq;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.helper.ActivityHttpHelper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;

/**
 * http 请求
 * 创建房间
 */
public class DdyRoomHttpModel {


    /**
     * The dismiss reply is typed Object, so its body is not mapped to a specific bean.
     */
    private ActivityHttpHelper<BaseResultWrapper<Object>> httpHelper_dismiss_video_room;

    private ActivityHttpHelper<BaseResultWrapper<RepCreateVideoRoot>> httpHelper;

    /**
     * Entering a room parses the reply with the same RepCreateVideoRoot type as creating one.
     */
    private ActivityHttpHelper<BaseResultWrapper<RepCreateVideoRoot>> httpHelper_enter_video_room;


    /**
     * 超时时间
     */
    public static final int TIME_OUT4 = (30 * 1000);


    /**
     * Each helper may still be null, because it is built only on the first request of its kind.
     */
    public void destory() {

        if (httpHelper_dismiss_video_room != null) {
            httpHelper_dismiss_video_room.stopRequest();
        }

        if (httpHelper != null) {
            httpHelper.stopRequest();
        }
        if (httpHelper_enter_video_room != null) {
            httpHelper_enter_video_room.stopRequest();
        }

    }

    /**
     * 解散房间
     */
    public void disMissVideoRoom(String roomkey, String peopleKey, IUIDataListener iUIDataListener) {

        try {

            // Built once and reused; the anonymous TypeToken subclass keeps the generic reply type
            // available at runtime for parsing.
            if (this.httpHelper_dismiss_video_room == null) {
                TypeToken<BaseResultWrapper<Object>> typeToken = new TypeToken<BaseResultWrapper<Object>>() {
                };
                this.httpHelper_dismiss_video_room = new ActivityHttpHelper<BaseResultWrapper<Object>>(typeToken);
            }
            ReqDisMissVideoRoomInfo reqDisMissVideoRoomInfo = new ReqDisMissVideoRoomInfo();
            reqDisMissVideoRoomInfo.RoomKey = roomkey;
            reqDisMissVideoRoomInfo.PeopleKey = peopleKey;

            BaseHttpReq baseHttpReq = new BaseHttpReq();
            // Replaces any earlier listener on this helper, so a response still pending from a
            // previous dismiss would go to this caller.
            this.httpHelper_dismiss_video_room.UpdateUIDataListener(iUIDataListener);
            // toMapPrames flattens the request bean into form parameters, and the request times
            // out after TIME_OUT4, 30 × 1000 = 30000 ms.
            this.httpHelper_dismiss_video_room.sendPostRequest(new RoomHttpConstants().URL_DIS_MISS_VIDEO_ROOM, baseHttpReq.toMapPrames(reqDisMissVideoRoomInfo), TIME_OUT4);
        } catch (Exception ex) {
            // Any exception thrown while building or sending the request is only printed, so the
            // caller gets no error from this method.
            ex.printStackTrace();
        }


    }


    /**
     * @param ucid          ucid
     * @param deviceToken   设备编号
     *
     * 发送创建房间请求，获取房间号
     */
    public void createRoom(long orderid, String ucid, String deviceToken, String peopleKey, IUIDataListener iUIDataListener) {

        try {
            // Created once; later createRoom calls reuse this helper and only swap its listener.
            if (this.httpHelper == null) {
                TypeToken<BaseResultWrapper<RepCreateVideoRoot>> typeToken = new TypeToken<BaseResultWrapper<RepCreateVideoRoot>>() {
                };
                this.httpHelper = new ActivityHttpHelper<BaseResultWrapper<RepCreateVideoRoot>>(typeToken);
            }
            ReqCreateVideoRoomInfo reqCreateVideoRoomInfo = new ReqCreateVideoRoomInfo();
            reqCreateVideoRoomInfo.DevToken = deviceToken;
            reqCreateVideoRoomInfo.OrderID = orderid;
            reqCreateVideoRoomInfo.UCID = ucid;
            // PeopleKey goes with the device token, order id and UCID, so the server receives all
            // four in one request.
            reqCreateVideoRoomInfo.PeopleKey = peopleKey;

            BaseHttpReq baseHttpReq = new BaseHttpReq();
            this.httpHelper.UpdateUIDataListener(iUIDataListener);
            this.httpHelper.sendPostRequest(new RoomHttpConstants().URL_CREATE_VIDEO_ROOM, baseHttpReq.toMapPrames(reqCreateVideoRoomInfo), TIME_OUT4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 加入房间
     * @param roomKey 房间号
     */
    public void enterVideoRoom(String roomKey, String peopleKey, IUIDataListener iUIDataListener) {
        try {

            // Kept separate from the createRoom helper, so that a create request and an enter
            // request can be in flight at the same time with their own listeners.
            if (this.httpHelper_enter_video_room == null) {
                TypeToken<BaseResultWrapper<RepCreateVideoRoot>> typeToken = new TypeToken<BaseResultWrapper<RepCreateVideoRoot>>() {
                };
                this.httpHelper_enter_video_room = new ActivityHttpHelper<BaseResultWrapper<RepCreateVideoRoot>>(typeToken);
            }
            ReqEnterVideoRoomInfo reqEnterVideoRoomInfo = new ReqEnterVideoRoomInfo();
            reqEnterVideoRoomInfo.RoomKey = roomKey;
            reqEnterVideoRoomInfo.PeopleKey = peopleKey;

            BaseHttpReq baseHttpReq = new BaseHttpReq();
            this.httpHelper_enter_video_room.UpdateUIDataListener(iUIDataListener);
            this.httpHelper_enter_video_room.sendPostRequest(new RoomHttpConstants().URL_ENTER_VIDEO_ROOM, baseHttpReq.toMapPrames(reqEnterVideoRoomInfo), TIME_OUT4);
        } catch (Exception ex) {
            // As with the other requests, a failure here only prints the stack trace.
            ex.printStackTrace();
        }


    }



}
