/*
 * Callbacks for the media channel: connect success or error, close, first frame shown, then
 * ongoing fps, ping, traffic split into audio and video bytes, frame time and peer connection
 * stats.
 */
package com.zalrezo.ddy.media.media.listener;

import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;

/**
 * 拉流（媒体）通道的状态和统计回调
 */
public interface IHwyMediaListener {

    void mediaConnectSuccess();

    void mediaConnectError(String error);

    void mediaCloseSuccess();

    /** 首帧已显示 */
    void mediaFirstFrameSuccess(String msg);

    void showFPS(String fps);

    /** 形如 "min/avg/max/mdev" 的延迟 */
    void showPing(String ping);

    void upTraffic(long audioBytes, long videoBytes);

    void upFrameTime(long frameTime);

    void peerConnectionStats(PeerConnectionClient.PeerConnectionStats stats);
}
