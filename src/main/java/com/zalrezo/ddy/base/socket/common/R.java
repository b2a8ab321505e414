package com.zalrezo.ddy.base.socket.common;

/**
 * R文件
 */
public final class R {
    private R() {
    }

}
