/*
 * Callback receiving each recorded audio frame together with its size, sample rate, bit depth and
 * channel count.
 */
package com.zalrezo.ddy.media.record;

/**
 * 录音数据回调，每录满一帧回调一次
 */
public interface IAudioRecordCallBack {
    void onAudioRecordDataCallBack(byte[] data, int framSize, int samplingRate, int bitsPerSample, int channle);
}
