// Plain stand-in for the MCI common play SDK (closed, not served): the callbacks a session reports.
package com.mci.commonplaysdk;

public interface BgsSdkCallback {

    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onConnectSuccess();

    void onConnectFail(int code, String msg);

    void onStopped();

    void onDisconnected(int errCode);

    void onPlayInfo(String info);

    void onRenderedFirstFrame(int width, int height);

    void onVideoSizeChanged(int width, int height);

    void onControlVideo(int bitrate, int fps);

    void onSensorInput(int sensorType, int status, String data);

    void onRequestPermission(String permission);

    void onOutputClipper(String text);

    void onScreenRotation(int orientation);
}
