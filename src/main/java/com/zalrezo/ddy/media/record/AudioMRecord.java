/*
 * Captures microphone PCM through Android's AudioRecord and hands it to a callback in fixed-size
 * frames. Calls are meant to come in order: setCallBack, then initRecord (which builds the
 * recorder once), then startRecord (which starts capture and a reader thread), then stopRecord
 * (which ends the thread and stops capture), then onDestroy (which releases the recorder). The
 * reader thread and the caller share the recorder, the callback and the format fields, and the
 * thread fills a new frame array for each delivery.
 */
package com.zalrezo.ddy.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioMRecord implements IAudioMRecord {

     /**
      * The requested buffer is twice the device minimum, raised to the frame size if that is
      * larger.
      */
     private static final int BUFFER_SIZE_FACTOR = 2;
    private IAudioRecordCallBack iCallBack;
    private AudioRecord audioRecord = null;
    private AudioRecordThread audioThread = null;
    //采样率
    private int mSamplingRate;
    //采样位数
    private int mBitsPerSample;
    //声道
    private int mChannle;
    //buffer大小
    private int mFramSize;


    @Override
    public void setCallBack(IAudioRecordCallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    @Override
    public void initRecord(int samplingRate, int bitsPerSample, int channle, int framSize) {
        // A repeat call while a recorder exists is ignored, so the format from the first call is
        // kept.
        if (audioRecord != null) {
            return;
        }

        mSamplingRate = samplingRate;
        mBitsPerSample = bitsPerSample;
        mChannle = channle;
        mFramSize = framSize;

        //输入通道：双声道或单声道
        int channelMode = (mChannle == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;

        //数据采样位：8bit或16bit
        int audioFormat = (bitsPerSample == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        int minBufferSize = AudioRecord.getMinBufferSize(samplingRate, channelMode, audioFormat);
        //缓冲区长度，设备最小允许长度，数据包长度,位深（数据采样位数）,声道数（数据立体声单声道），推算出来的缓冲区大小
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            return;
        }
        // Example: minimum 1280 and frame 3200 give max(2560, 3200) = 3200 bytes.
        int bufferSize = Math.max(minBufferSize * BUFFER_SIZE_FACTOR, mFramSize);

        try {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, samplingRate,
                        channelMode, audioFormat, bufferSize);
            }
        } catch (IllegalArgumentException e) {
            return;
        }

        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        }
    }

    @Override
    public boolean startRecord() {
        if(audioRecord == null){
            return false;
        }
        try {
            // 开始录制
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            return false;
        }

        // startRecording can return without throwing yet leave the recorder idle, so the state is
        // checked before a thread is created.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        }

        audioThread = new AudioRecordThread("AudioRecordJavaThread");
        audioThread.start();
        return true;
    }

    @Override
    public boolean stopRecord() {
        if (audioThread != null) {
            audioThread.stopThread();
            try {
                // Joining waits until the loop has seen the cleared flag, which may take one
                // pending read, so stop() below does not race the thread's reads.
                audioThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }

        if(audioRecord != null){
            // AudioRecord.stop() throws IllegalStateException on an uninitialized recorder, so it
            // is skipped in that state.
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean onDestroy() {
        // The reader thread is stopped and joined before release so it cannot read from a released
        // recorder.
        stopRecord();
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
            return true;
        }
        return false;
    }

    private class AudioRecordThread extends Thread {
        /**
         * Volatile so the false written by stopThread on the caller's thread is seen by the read
         * loop.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Lock the thread priority to URGENT_AUDIO.(优先级最重要与数据)
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // If capture is not running when the thread starts, it exits without reading.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return;
            }

            while (keepAlive) {
                try {
                    //每次写pcm数据到整个回调，需要new一个新的buffer,不能静态使用一个buffer，否则会覆盖
                    byte[] data = new byte[mFramSize];

                    int byteRead = readFully(data, 0, mFramSize);
                    // Short reads are dropped, and nothing is delivered once a stop has been
                    // requested.
                    if (iCallBack != null && byteRead == mFramSize && keepAlive) {
                        iCallBack
                                .onAudioRecordDataCallBack(data, mFramSize, mSamplingRate, mBitsPerSample, mChannle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            keepAlive = false;

        }

        /**
         * Loops until length bytes have been read. For example, with a 3200-byte frame, reads of
         * 1920 and then 1280 fill it. It returns 0 when stopped or when read reports an error, and
         * a negative read also ends the outer loop.
         */
        private int readFully(byte[] buffer, int offset, int length) {
            int bytesRead = 0;
            while (bytesRead < length) {
                if (!keepAlive) {
                    return 0;
                }
                if (audioRecord == null) {
                    return bytesRead;
                }
                int read = audioRecord.read(buffer, offset, length - bytesRead);
                if (read < 0) {
                    keepAlive = false;
                    return 0;
                }
                bytesRead += read;
                offset += read;
            }
            return length;
        }
    }
}
