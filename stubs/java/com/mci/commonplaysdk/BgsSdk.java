// Plain stand-in for the MCI common play SDK (closed, not served): init and start report success; no stream.
package com.mci.commonplaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One cloud-phone session. initPhone reads its settings from the map ("sdkCallback", "width",
 * "height", "bitrate", "fps", ...); initPhone, startPhone and stopPhone answer through the callback
 * on the main thread the way a reachable device would. Input, sensor, clipboard and media calls
 * are accepted and dropped.
 */
public class BgsSdk {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mParams = new HashMap<>();
    private BgsSdkCallback mCallback;
    private boolean mStarted;
    private int mWidth = 720;
    private int mHeight = 1280;
    private int mBitrate;
    private int mFps = 30;

    public BgsSdk(Context context) {
    }

    public void initPhone(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        Object cb = mParams.get("sdkCallback");
        mCallback = cb instanceof BgsSdkCallback ? (BgsSdkCallback) cb : null;
        mWidth = intParam("width", mWidth);
        mHeight = intParam("height", mHeight);
        mBitrate = intParam("bitrate", mBitrate);
        mFps = intParam("fps", mFps);
        post(() -> mCallback.onInitSuccess());
    }

    public void startPhone(String serverToken) {
        mStarted = true;
        final int w = mWidth;
        final int h = mHeight;
        post(() -> {
            mCallback.onConnectSuccess();
            mCallback.onRenderedFirstFrame(w, h);
        });
    }

    public void stopPhone() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        post(() -> mCallback.onStopped());
    }

    public void pause() {
    }

    public void resume() {
    }

    public void sendKeyEvent(int action, int keyCode) {
    }

    public void audioPauseOrResume(boolean audioOn) {
    }

    public void copyToRemote(byte[] data, boolean isImage) {
    }

    public void sendLocationData(double longitude, double latitude, float altitude, float floor,
            float horizontalAccuracy, float verticalAccuracy, float speed, float direction, String timestamp) {
    }

    public void sendSensorData(int sensorType, float[] values) {
    }

    public void openCamera() {
    }

    public void openMic() {
    }

    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mFps = fps;
        if (mStarted) {
            post(() -> mCallback.onControlVideo(bitrate, fps));
        }
    }

    private int intParam(String key, int def) {
        Object v = mParams.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void post(Runnable r) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                r.run();
            }
        });
    }
}
