/*
 * Feeds H.264 frames from WebRTC into an Android MediaCodec that renders straight onto a given
 * Surface, and reports each rendered frame back to WebRTC as a 1x1 placeholder. initDecode must
 * run first: it creates and configures the codec and starts an output thread. decode then pushes
 * input buffers from WebRTC's thread, while the output thread loops on dequeueOutputBuffer until
 * release clears running. The two threads share mediaCodec and running, and decode and decodeBuff
 * share keyFrameRequired. Output size changes, and delta frames that arrive before the first key
 * frame, are reported through the ViedoDecoderEvents listener.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.media.media.rtc.util.SimpleLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

/**
 * Android Hardware-based video decoder.
 */
class FakeVideoDecoder implements VideoDecoder, NoProGuard {
    private final static String TAG = "FakeVideoDecoder";
    //调试时用到
    private long m_decodeStartCount = 0;
    /**
     * Counts buffers rendered by the output thread, logged next to m_decodeStartCount so input and
     * output counts can be compared.
     */
    private long m_decodeEndCount = 0;

    private final File file = new File("/sdcard/ddy.h264");
    private FileOutputStream fs_out;

    private Thread outputThread;
    private MediaCodec mediaCodec;
    /**
     * Set by initDecode; while true, decode refuses non-key frames so the codec's first input is a
     * key frame.
     */
    private boolean keyFrameRequired;

    private VideoDecoder.Callback callback;
    /**
     * Written by initDecode and release but polled by the output thread's loop, hence volatile.
     */
    private volatile Boolean running;
    private final ViedoDecoderEvents viedoDecoderEvents;
    private final Surface surface;
    private DataOutputStream out;
    /**
     * Read once from the "debug_savevideo" preference at construction; when true, decodeBuff also
     * writes each input buffer to out.
     */
    boolean bSaveVideo;

    FakeVideoDecoder(Surface surface, ViedoDecoderEvents viedoDecoderEvents) {
        bSaveVideo = SPUtils.getInstance().getBoolean("debug_savevideo", false);
        this.surface = surface;
        this.viedoDecoderEvents = viedoDecoderEvents;

        if (bSaveVideo) {
            createTempVideoFile();
        }
    }

    public long createNativeVideoDecoder() {
        // webrtc 125 no longer calls this; its createNative(long) default also returns 0 (no native
        // decoder), so WebRTC uses this Java implementation.
        return 0;
    }

    @Override
    public String getImplementationName() {
        return TAG;
    }

    /**
     * Stores the callback the output thread later uses and builds an AVC decoder bound to the
     * Surface. Any IOException or configuration failure returns ERROR before running is set, so no
     * output thread is started.
     */
    @Override
    public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
        this.callback = callback;
        try {

            SimpleLog.d(TAG, "init ");
            mediaCodec = MediaCodec.createDecoderByType("video/avc");

            // 128x128 is only a starting size; the decoder reports the real dimensions through
            // INFO_OUTPUT_FORMAT_CHANGED, which deliverDecodedFrame forwards to
            // onOutFormatChanged.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 128, 128);
            configure(format, surface);
            keyFrameRequired = true;
            running = true;
            outputThread = createOutputThread();
            outputThread.start();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return VideoCodecStatus.ERROR;
        }
        return VideoCodecStatus.OK;
    }

    /**
     * Calls stop, then configure, then start. Failures are logged and rethrown so initDecode turns
     * them into ERROR.
     */
    private void configure(MediaFormat format, Surface surface) {
        if (mediaCodec == null || surface == null) {
            // 没有解码器或 surface 时不进行配置
            return;
        }
        try {
            SimpleLog.d(TAG, "configure ");
            mediaCodec.stop();
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Checks the input, then enforces the key-frame-first rule, then hands the bytes to
     * decodeBuff. It returns OK without decoding when running is false.
     */
    @Override
    public VideoCodecStatus decode(EncodedImage image, VideoDecoder.DecodeInfo decodeInfo) {
        m_decodeStartCount += 1;
        SimpleLog.d(TAG, "decode start " + m_decodeStartCount);
        if (image.buffer == null) {
            SimpleLog.e(TAG, "decode - no input data");
            return VideoCodecStatus.ERR_PARAMETER;
        }

        if (image.buffer.remaining() == 0) {
            SimpleLog.e(TAG, "decode - input buffer empty");
            return VideoCodecStatus.ERR_PARAMETER;
        }
        if (keyFrameRequired) {
            // Each delta frame dropped while waiting for the first key frame fires
            // onFirstFrameRendered, so the listener may hear it several times.
            if (image.frameType != EncodedImage.FrameType.VideoFrameKey) {
                SimpleLog.i(TAG, "decode - key frame required first");
                if (viedoDecoderEvents != null) {
                    viedoDecoderEvents.onFirstFrameRendered();
                }
                return VideoCodecStatus.NO_OUTPUT;
            }
        }

        if (!running) {
            SimpleLog.i(TAG, "decode - init not ok");
            return VideoCodecStatus.OK;
        }
        decodeBuff(image.buffer, image.captureTimeMs);
        return VideoCodecStatus.OK;
    }

    private void decodeBuff(ByteBuffer buffer, long presentationTimeMs) {
        final int size = buffer.remaining();
        if (size == 0) {
            return;
        }


        try {
            // Waits up to 500 ms (500000 µs) for a free input buffer; if none comes, the frame is
            // dropped without notice and decode still returns OK.
            int index = mediaCodec.dequeueInputBuffer(500000L);
            if (index >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                if (inputBuffer != null) {

                    if (bSaveVideo) {
                        // Copies the bytes into an array so the same data can be queued and also
                        // written to out; this path queues with presentation time 0 and no flags.
                        byte[] da = new byte[size];
                        buffer.get(da);
                        try {
                            inputBuffer.put(da, 0, size);
                            mediaCodec.queueInputBuffer(index, 0, da.length, 0, 0);
                            out.write(da);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // put(buffer) consumes the source, moving its position to its limit.
                        inputBuffer.put(buffer);

                        // 毫秒转换为微秒
                        mediaCodec.queueInputBuffer(index, 0, size, presentationTimeMs * 1000, 0);
                    }
                    // Cleared only after an input buffer was obtained, so a frame dropped because
                    // dequeueInputBuffer timed out leaves the requirement in place.
                    if (keyFrameRequired)
                        keyFrameRequired = false;
                }
            }
        } catch (IllegalStateException e) {
        }
    }


    /**
     * Closes the debug output first, then stops the loop and releases the codec.
     */
    @Override
    public VideoCodecStatus release() {
        SimpleLog.d(TAG, "release ");
        if (bSaveVideo) {
            releaseSaveFile();
        }
        running = false;


        if (outputThread != null) {
            // Interrupting does not wait for the loop; the thread ends once it next sees running
            // false, which is at most about one 100 ms dequeue wait later.
            outputThread.interrupt();

        }

        if (mediaCodec != null) {
            mediaCodec.release();
            mediaCodec = null;
        }
        return VideoCodecStatus.OK;
    }

    /**
     * Closes out before fs_out and nulls each, so a second call does nothing; close errors are
     * ignored.
     */
    private void releaseSaveFile() {
        try {
            if (out != null) {
                out.close();
                out = null;
            }
            if (fs_out != null) {
                fs_out.close();
                fs_out = null;
            }
        } catch (Exception ignored) {
        }
    }

    private Thread createOutputThread() {
        // Spins on deliverDecodedFrame until release clears running; the 100 ms dequeue timeout
        // keeps the loop from busy-waiting.
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                while (running) {
                    deliverDecodedFrame();
                } // end while
            }
        };
    }

    /**
     * Handles at most one output buffer per call. It renders that buffer with
     * releaseOutputBuffer(index, true) and then notifies WebRTC.
     */
    protected void deliverDecodedFrame() {
        if (null == mediaCodec) {
            return;
        }
        try {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Wait up to 100 ms for an output frame.
            SimpleLog.e(TAG, "dequeueOutputBuffer begin");
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 100000L);
            SimpleLog.e(TAG, "dequeueOutputBuffer end");
            // On a format change, the new width and height are passed to onOutFormatChanged and no
            // frame is delivered on that pass.
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                SimpleLog.e(TAG, "deliverDecodedFrame dequeueOutputBuffer returned: INFO_OUTPUT_FORMAT_CHANGED");
                if (viedoDecoderEvents != null) {
                    MediaFormat format = mediaCodec.getOutputFormat();
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    viedoDecoderEvents.onOutFormatChanged(width, height);
                }
                return;
            }
            // Other negative results, such as INFO_TRY_AGAIN_LATER after the timeout, just end
            // this pass.
            if (outputBufferIndex < 0) {
                SimpleLog.e(TAG, "deliverDecodedFrame dequeueOutputBuffer returned " + outputBufferIndex);
                return;
            }
            if (mediaCodec != null) {
                mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
            }

            // 画面已由 releaseOutputBuffer 渲染到 surface，这里只构造一个占位 VideoFrame 交给回调
            VideoFrame.Buffer buffer = JavaI420Buffer.allocate(1, 1);

            // Microseconds times 1000 gives nanoseconds. For example, captureTimeMs 40 was queued
            // as 40000 µs and becomes 40,000,000 ns here.
            long timestampNS = bufferInfo.presentationTimeUs * 1000;
            VideoFrame frame = new VideoFrame(buffer, 0, timestampNS);
            // Rotation is 0 and the QP is null. The frame is released right after the callback,
            // dropping this side's reference to the placeholder buffer.
            callback.onDecodedFrame(frame, 0, null);
            frame.release();
            m_decodeEndCount += 1;
            SimpleLog.d(TAG, "decode end " + m_decodeEndCount);

        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
            SimpleLog.e(TAG, "deliverDecodedFrame failed", e);
        }
    }

    //视频保存用于测试
    private void createTempVideoFile(){

    }


}
