// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.sdk;

/**
 * The controls every session offers. Keys, camera and microphone are accepted and dropped; the
 * volume switch and the stream profile are stored.
 */
public abstract class BaseSdk {

    protected int width = 720;
    protected int height = 1280;
    protected int fps = 30;
    protected int bitrate;

    public void openCamera() {
    }

    public void openMic() {
    }

    public void back() {
    }

    public void home() {
    }

    public void menu() {
    }

    public void volumeOn() {
    }

    public void volumeOff() {
    }

    public void setStreamProfile(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
