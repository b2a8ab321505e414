/*
 * Listener for decoder output size changes and the first rendered frame.
 */
package com.zalrezo.ddy.media.media.rtc;

public interface ViedoDecoderEvents {
    void onOutFormatChanged(int width,int height);
    void onFirstFrameRendered();
}
