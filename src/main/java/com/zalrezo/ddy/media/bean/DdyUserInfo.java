/*
 * Groups per-user connection settings as public fields; only enableAudio has an explicit default,
 * true, so audio stays on unless cleared.
 */
package com.zalrezo.ddy.media.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 用户信息
 *
 * @hide
 */
public class DdyUserInfo implements NoProGuard {
    public String signalServerAddr;
    public String ctrlWebSocketAddress;
    public String antiControlToken;
    public String stunServerAddr;
    public boolean isEncode;
    public boolean isWebRTC;
    public long OrderId;
    public String UCID;
    public boolean enableAudio = true;
}
