/*
 * Recorder contract: register callback, initialize format, start, stop, destroy; the last three
 * return success flags.
 */
package com.zalrezo.ddy.media.record;

/**
 * 录制声音接口
 */

public interface IAudioMRecord {

    void setCallBack(IAudioRecordCallBack callBack);
    /**
     * 初始化声音录制
     */
    void initRecord(int samplingRate,int bitsPerSample,int channle,int framSize);

    /**
     * 开始录制
     */
    boolean startRecord();

    /**
     * 停止录制
     */
    boolean stopRecord();

    boolean onDestroy();
}
