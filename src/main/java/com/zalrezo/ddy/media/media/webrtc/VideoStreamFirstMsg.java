/*
 * Plain data holder with public, mutable fields and no behavior.
 */
package com.zalrezo.ddy.media.media.webrtc;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 视频流首包：告诉中转服务云机内网 IP、音视频端口和签名（取自 EncodeParams）
 */
public class VideoStreamFirstMsg implements NoProGuard {
    public String phoneIP;
    public int audio_port;
    public int video_port;
    public String sign;
}
