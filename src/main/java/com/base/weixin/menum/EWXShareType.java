/*
 * Names the two WeChat share targets, each carrying the int that getValue returns.
 */
package com.base.weixin.menum;

/**
 * 微信分享目标
 */
public enum EWXShareType {
    /**
     * 会话(好友)
     */
    E_SHARE_SESSION(0),
    /**
     * 朋友圈
     */
    E_SHARE_WX_ZONE(1);

    private final int value;

    EWXShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
