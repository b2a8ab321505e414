/*
 * Implemented by the UI layer to receive state pushed from IHwyManager. Every method returns void,
 * so the listener only observes. Counts, sizes and times arrive as numbers, while fps and ping
 * arrive as strings.
 */
package com.zalrezo.ddy.media.media.listener;

import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddysdk.order.base.bean.NoticeSyncInfo;

/**
 * IHwyManager 向界面上报的状态：动作码（见 ActionCode）、旋转、统计、剪切板和广播
 */
public interface IHwyManagerListener {

    void actionCodeCallback(int code, String message);

    void autoRotateScreen(int rotate);

    void upFps(String fps);

    void upPing(String ping);

    void upLeftPacketLength(int count, int totalSize);

    /** 本次连接已持续的毫秒数 */
    void upConnTimes(long times);

    void upClipboard(String text);

    void upTraffic(long uploadSize, long downSize);

    void upFrameTime(long frameTime);

    void upMsgBroadcast(String msg, String code);

    void upNoticeSyncInfo(NoticeSyncInfo info);

    void peerConnectionStats(PeerConnectionClient.PeerConnectionStats stats);
}
