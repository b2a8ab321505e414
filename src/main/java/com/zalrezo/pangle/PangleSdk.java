/*
 * Provides one shared ad-loading object: callers get it from getInstance and pass an activity or
 * layout plus an OnSdkAdListener to a load method. In the code shown every method body is empty,
 * so calls return at once and never call the listener.
 */
package com.zalrezo.pangle;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PangleSdk {

    public static final String TAG = "PangleSdk";
    public static final String CODE_ID_BANNER_MINE = "BANNER_MINE_CODE_ID";
    public static final String CODE_ID_BANNER_YUN_PHONE = "BANNER_YUN_PHONE_CODE_ID";

    /**
     * The JVM initialises this holder only on the first getInstance call, so the instance is built
     * lazily and exactly once, even across threads.
     */
    private static class LazyHolder {
        private static final PangleSdk INSTANCE = new PangleSdk();
    }

    public static PangleSdk getInstance() {
        return PangleSdk.LazyHolder.INSTANCE;
    }

    public static void init(Application application) {

    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private PangleSdk() {
    }


    /**
     * 加载广告
     */
    public void loadExpressAd(Activity activity, int size, OnSdkAdListener onAdListener) {

    }

    public interface OnSdkAdListener {
        void onSuccess();
        void onFail();
        void onRemove();
    }

    /**
     * 开屏广告展示专用
     */
    public void loadSplashAd(Activity activity, RelativeLayout frameLayout, OnSdkAdListener onAdListener) {
    }

    /**
     * banner广告
     */
    public void loadExpressBannerAd(LinearLayout linearLayout, String codeId, int width, int height,
                                    OnSdkAdListener onAdListener) {

    }

    public void destroy() {

    }

}
