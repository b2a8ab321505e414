/*
 * Wraps the heartbeat request JSON built by SocketHelper.getPulseJson as a sendable message bean.
 */
package com.zalrezo.ddy.media.oksocket;

/**
 * 心跳包：用云机不处理的请求类型 999 保持连接
 */
public class PulseDataBean extends MsgDataBean {

    public PulseDataBean(String antiControlToken) {
        super(SocketHelper.getPulseJson(antiControlToken));
    }
}
