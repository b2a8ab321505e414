/*
 * Gives WebRTC a FakeVideoDecoder bound to one shared Surface and listener for every decoder
 * request. The codec list it advertises is the one from WebRTC's hardware decoder factory.
 */
package com.zalrezo.ddy.media.media.rtc;

import android.view.Surface;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public class FakeVideoDecoderFactory implements VideoDecoderFactory, NoProGuard {


    private final VideoDecoderFactory hardwareVideoDecoderFactory;
    private ViedoDecoderEvents viedoDecoderEvents;
    private Surface surface;


    public FakeVideoDecoderFactory(Surface surface, ViedoDecoderEvents viedoDecoderEvents) {
        this.surface = surface;
        this.viedoDecoderEvents = viedoDecoderEvents;
        // Built with a null EGL context; it is used only to list supported codecs, never to create
        // decoders.
        this.hardwareVideoDecoderFactory = new HardwareVideoDecoderFactory(null);

    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo videoCodecInfo) {
        // The requested codec info is ignored, so every decoder is an AVC MediaCodec decoder
        // drawing on the same Surface.
        return new FakeVideoDecoder(surface, viedoDecoderEvents);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The LinkedHashSet drops duplicate entries while keeping the hardware factory's order.
        LinkedHashSet<VideoCodecInfo> res = new LinkedHashSet<>();
        VideoCodecInfo[] hardwareCodecs = hardwareVideoDecoderFactory.getSupportedCodecs();
        res.addAll(Arrays.asList(hardwareCodecs));
        VideoCodecInfo[] codecInfos = new VideoCodecInfo[res.size()];
        return res.toArray(codecInfos);
    }
}
