// Plain stand-in for the Lingyi "smart" cloud-phone SDK (closed, not served): load, init and start report success; no stream.
package com.smart.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * load reports onLoadSuccess to the "loadCallback" param; init (params "sdkCallback", "width",
 * "height", "fps", "bitrate", ...) reports onInitSuccess; start reports onConnectSuccess and the
 * first frame; stop reports onStop. Every callback is posted on the main thread.
 */
public class CloudPhoneSdk extends BaseSdk {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, Object> mParams = new HashMap<>();
    private SdkCallback mCallback;
    private boolean mStarted;

    public CloudPhoneSdk(Context context) {
    }

    public static void load(Context context, Map<String, Object> params) {
        Object cb = params == null ? null : params.get("loadCallback");
        if (cb instanceof SdkLoadCallback) {
            final SdkLoadCallback loadCallback = (SdkLoadCallback) cb;
            sMainHandler.post(loadCallback::onLoadSuccess);
        }
    }

    public void init(Map<String, Object> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        Object cb = mParams.get("sdkCallback");
        mCallback = cb instanceof SdkCallback ? (SdkCallback) cb : null;
        width = intParam("width", width);
        height = intParam("height", height);
        fps = intParam("fps", fps);
        bitrate = intParam("bitrate", bitrate);
        post(() -> mCallback.onInitSuccess());
    }

    public void start(String accessKey, String accessSecret) {
        mStarted = true;
        final int w = width;
        final int h = height;
        post(() -> {
            mCallback.onConnectSuccess();
            mCallback.onFirstFrame(w, h);
        });
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        post(() -> mCallback.onStop());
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
        sMainHandler.post(() -> {
            if (mCallback != null) {
                r.run();
            }
        });
    }
}
