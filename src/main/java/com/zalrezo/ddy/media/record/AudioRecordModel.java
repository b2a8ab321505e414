/*
 * Drives an AudioMRecord for the app, switching the system AudioManager into communication mode
 * around setup and start and back to normal on stop, and passing each captured frame's bytes to a
 * RecordDataCallBack. Call setAudioParameters before initRecord, because the recorder is built
 * from those fields. After that the order is start, stop and onDestory.
 */
package com.zalrezo.ddy.media.record;

import android.content.Context;
import android.media.AudioManager;

import com.zalrezo.ddy.base.util.Utils;

/**
 *  管理声音录制类（直接使用AudioRecord）
 */

public class AudioRecordModel implements IAudioRecordCallBack {


    private int mSamplingRate;
    //采样位数
    private int mBitsPerSample;
    //声道
    private int mChannle;
    //buffer大小
    private int mFramSize;

    private IAudioMRecord mAudioRecord;

    private RecordDataCallBack mRecordDataCallBack;





    public void setAudioParameters(final int samplingRate, final int bitsPerSample, final int channle, final int framSize) {
        mSamplingRate = samplingRate;
        mChannle = channle;
        mBitsPerSample = bitsPerSample;
        mFramSize = framSize;
    }


    /**
     * The recorder is created while in communication mode with speakerphone on. The mode is then
     * reset to normal, but the speakerphone setting is left on.
     */
    public void initRecord() {
        final AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        mAudioRecord = new AudioMRecord();
        mAudioRecord.setCallBack(this);
        mAudioRecord.initRecord(mSamplingRate, mBitsPerSample, mChannle, mFramSize);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }


    /**
     * The result of startRecord is not checked, so a failed start stays silent here.
     */
    public void start() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (mAudioRecord != null) {
            mAudioRecord.startRecord();
        }
    }


    public void stop() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (mAudioRecord != null) {
            mAudioRecord.stopRecord();
        }

    }

    /**
     * Runs on the recording thread. Only the bytes are forwarded, and the format arguments are
     * dropped.
     */
    @Override
    public void onAudioRecordDataCallBack(byte[] data, int framSize, int samplingRate, int bitsPerSample,
                                          int channle) {
        if (mRecordDataCallBack != null) {
            mRecordDataCallBack.onRecordData(data);
        }
    }

    /**
     * This releases the recorder but leaves the audio mode unchanged.
     */
    public void onDestory() {
        if (mAudioRecord != null) {
            mAudioRecord.onDestroy();
        }
    }

    public interface RecordDataCallBack {
        void onRecordData(byte[] data);
    }


    public void setRecordDataCallBack(final RecordDataCallBack recordDataCallBack) {
        mRecordDataCallBack = recordDataCallBack;
    }
}
