/*
 * Payload for the signaling message that hands the cloud phone's stream details to the signaling
 * service. The constructor pairs each address with its own parameter string inside a StreamParams,
 * one for video and one for control.
 */
package com.zalrezo.ddy.media.media.webrtc;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 云手机音视频参数，作为信令 code 3 的内容发给信令服务：
 * videostream 为视频流地址和首包，controlstream 为控制地址和参数
 */
public class ClondPhoneParams implements NoProGuard {
    public StreamParams videostream;
    public StreamParams controlstream;

    public ClondPhoneParams(String phoneAddress, String videoStreamFirstMsg, String controlAddress, String controlParam) {
        // phoneAddress goes with videoStreamFirstMsg and controlAddress goes with controlParam;
        // swapping argument order would mix the two streams.
        videostream = new StreamParams(phoneAddress, videoStreamFirstMsg);
        controlstream = new StreamParams(controlAddress, controlParam);
    }

    /**
     * Used for both streams: servermsg holds the address and param the accompanying data.
     */
    public static class StreamParams implements NoProGuard {
        public String servermsg;
        public String param;

        public StreamParams(String servermsg, String param) {
            this.servermsg = servermsg;
            this.param = param;
        }
    }
}
