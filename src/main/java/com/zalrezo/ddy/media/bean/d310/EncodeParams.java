/*
 * Field names, including the snake_case ports, have to match the keys of the parameter JSON.
 */
package com.zalrezo.ddy.media.bean.d310;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 拉流参数（PullStreamParam 的 JSON）：云机内网 IP、音视频端口和签名
 */
public class EncodeParams implements NoProGuard {
    public String phoneIP;
    public int audio_port;
    public int video_port;
    public String sign;
}
