package com.zalrezo.ddy.base.socket.core;

/**
 * R文件
 */
public final class R {
    private R() {
    }
}
