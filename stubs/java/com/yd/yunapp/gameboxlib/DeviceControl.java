// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.armvm.api.SdkView;
import com.yd.yunapp.gameboxlib.impl.model.GameQualityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One applied device. startGame puts a black view into the container and reports "started"
 * (1001); stopGame removes it and reports "stopped" (1011) to the same callback, both on the main
 * thread. Keys, clipboard and quality calls are accepted and only the settings are kept.
 */
public class DeviceControl {

    private static final int CODE_GAME_STARTED = 1001;
    private static final int CODE_GAME_STOPPED = 1011;

    /** Callbacks of a running session; the stand-in sends none of them on its own. */
    public interface PlayListener {

        void onPingUpdate(int ping);

        void onPingUpdate(int ping, int type);

        void onTelphoneCall(String number);

        void onScreenChange(int orientation);

        void onOutputBright(float brightness);

        void onTouchEventData(int identify, int type, int[] x, int[] y, float[] force, int width, int height);

        void onVideoSizeChanged(int width, int height);

        void onDecodeVideoType(int type);

        void onControlVideo(int bitrate, int fps);

        void onPlayInfo(String info);

        void onCopyToRemoteRes(int result);

        void onCopyFromRemote(String data);

        void onScreenCapture(byte[] data);

        void onRequestPermission(String permission);

        boolean onNoOpsTimeout(int type, long time);
    }

    /** Tells which hardware (sensor type) the cloud phone turned on or off. */
    public interface SensorSamplerListener {

        void onSensorSamper(int type, int value);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mDeviceToken;
    // Field names as the callers' leak cleanup expects them.
    private Activity mActivity;
    private ViewGroup mContentGroup;
    private View mciSdkView;
    private final Map<String, Object> params = new HashMap<>();
    private PlayListener mPlayListener;
    private SensorSamplerListener mSensorSamplerListener;
    private APICallback<String> mStartCallback;
    private volatile boolean mReleased;

    DeviceControl(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void startGame(Activity activity, int containerId, APICallback<String> callback) {
        mActivity = activity;
        mStartCallback = callback;
        View container = activity == null ? null : activity.findViewById(containerId);
        if (container instanceof ViewGroup) {
            mContentGroup = (ViewGroup) container;
            mciSdkView = new SdkView(activity);
            params.put("sdkView", mciSdkView);
            mContentGroup.addView(mciSdkView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (callback != null) {
            mMainHandler.post(() -> callback.onAPICallback("start game success", CODE_GAME_STARTED));
        }
    }

    /** May be called off the main thread; the view and the callback are handled on it. */
    public void stopGame() {
        mReleased = true;
        final ViewGroup group = mContentGroup;
        final View view = mciSdkView;
        final APICallback<String> callback = mStartCallback;
        mStartCallback = null;
        mMainHandler.post(() -> {
            if (group != null && view != null) {
                group.removeView(view);
            }
            if (callback != null) {
                callback.onAPICallback("stop game", CODE_GAME_STOPPED);
            }
        });
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    public void registerSensorSamplerListener(SensorSamplerListener listener) {
        mSensorSamplerListener = listener;
    }

    public void setAudioSwitch(boolean on) {
    }

    public void setNotScreenRotation(boolean notRotation) {
    }

    public void setNoOpsTimeout(int timeout, int warnTime) {
    }

    public void setVideoLevel(GameQualityInfo info) {
    }

    public void setGamePadKey(GamePadKey key) {
    }

    public void copyToRemote(byte[] data, boolean isImage) {
    }
}
