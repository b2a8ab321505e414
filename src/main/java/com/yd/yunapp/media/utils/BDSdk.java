package com.yd.yunapp.media.utils;

import android.app.Application;

import com.zalrezo.ddy.base.utils.CLog;
import com.yd.yunapp.gameboxlib.CloudPhoneManager;

/**
 * Bridge to the two Baidu cloud-phone SDKs: the APaaS one (BgsSdk, preloaded once after the
 * privacy consent) and the gamebox one (CloudPhoneManager, set up before each play).
 */
public class BDSdk {

    private static final String TAG = "BDSdk";

    /** ApaasManager refuses to play until the APaaS SDK has been preloaded. */
    public static volatile boolean sdkPreLoadSuccess = false;

    private static volatile BDSdk sInstance;

    private BDSdk() {
    }

    public static BDSdk getInstance() {
        if (sInstance == null) {
            synchronized (BDSdk.class) {
                if (sInstance == null) {
                    sInstance = new BDSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once per process; later calls return at once. The BgsSdk at hand has no preload step
     * of its own, so the preload succeeds as soon as it is asked for.
     */
    public synchronized void preLoadApaas(Application application) {
        if (sdkPreLoadSuccess) {
            return;
        }
        sdkPreLoadSuccess = true;
        CLog.i(TAG, "preLoadApaas success for " + application.getPackageName());
    }

    /**
     * Sets up the gamebox SDK for the application; debug also turns the SDK logs on in release
     * builds.
     */
    public void init(Application application, boolean debug) {
        if (debug) {
            Logger.sEnabled = true;
        }
        CloudPhoneManager.getInstance(application);
        Logger.d(TAG, "init gamebox sdk, debug=" + debug);
    }
}
