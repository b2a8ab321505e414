// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Hands out the device of a session. Applying with a non-empty token always succeeds (code 1000)
 * and makes a fresh DeviceControl current; an empty token fails with code 1003. The answer is
 * posted on the main thread.
 */
public class CloudPhoneManager {

    private static final int CODE_APPLY_SUCCESS = 1000;
    private static final int CODE_APPLY_FAIL = 1003;

    private static CloudPhoneManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private DeviceControl mDeviceControl;

    private CloudPhoneManager(Context context) {
    }

    public static synchronized CloudPhoneManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudPhoneManager(context);
        }
        return sInstance;
    }

    public void applyMarketingDeviceWithToken(String token, final APICallback<Object> callback) {
        final int code;
        if (TextUtils.isEmpty(token)) {
            code = CODE_APPLY_FAIL;
        } else {
            synchronized (this) {
                mDeviceControl = new DeviceControl(token);
            }
            code = CODE_APPLY_SUCCESS;
        }
        if (callback != null) {
            mMainHandler.post(() -> callback.onAPICallback(null, code));
        }
    }

    public synchronized DeviceControl getDeviceControl() {
        return mDeviceControl;
    }
}
