/*
 * Receives a bare key code; VideoInput calls it once per key-down.
 */
package com.zalrezo.ddy.media.media.listener;

/**
 * 按键事件监听，IHwyControl 继承它，控制通道都能收到按键
 */
public interface OnKeyEventListener {
    void onKeyEvent(int keyCode);
}
