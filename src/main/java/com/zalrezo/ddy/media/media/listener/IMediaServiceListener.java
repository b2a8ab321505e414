/*
 * Single callback that receives raw bytes as they arrive on the media connection.
 */
package com.zalrezo.ddy.media.media.listener;

/**
 * 媒体连接收到的数据
 */
public interface IMediaServiceListener {
    void receiveBytes(byte[] bytes);
}
