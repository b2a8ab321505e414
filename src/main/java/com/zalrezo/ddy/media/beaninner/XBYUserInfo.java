/*
 * HwyManager picks relay mode only when signalServerAddr and ctrlWebSocketAddress are both
 * non-empty; HwyControl overwrites OrderId in place before sending this bean.
 */
package com.zalrezo.ddy.media.beaninner;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 连接云机时的用户信息，连上控制通道后以 userInfo 指令发给云机；
 * WebRTC 中转模式下还带信令、STUN 和控制中转地址
 *
 * @hide
 */
public class XBYUserInfo implements NoProGuard {
    public String UCID;
    public long OrderId;
    /** 新用户，需要录屏引导 */
    public boolean isNewUser;
    public String signalServerAddr;
    public String stunServerAddr;
    public String ctrlWebSocketAddress;
    /**
     * 默认开启声音
     */
    public boolean enableAudio = true;
}
