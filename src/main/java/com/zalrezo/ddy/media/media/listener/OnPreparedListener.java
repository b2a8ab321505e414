/*
 * Single no-argument callback fired when the playback surface is ready.
 */
package com.zalrezo.ddy.media.media.listener;

/**
 * 播放画面（Surface）准备好时回调
 */
public interface OnPreparedListener {
    void onPrepared();
}
