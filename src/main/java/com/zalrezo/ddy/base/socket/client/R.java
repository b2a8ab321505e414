package com.zalrezo.ddy.base.socket.client;

/**
 * R文件
 */
public final class R {
    private R() {
    }
}
