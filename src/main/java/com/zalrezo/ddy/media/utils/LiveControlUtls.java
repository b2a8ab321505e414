/*
 * Keeps the app's live-control settings (floating-window alpha, snapping and hiding mode, audio,
 * gesture, flat media, rotation sensor, external input method) in one lazily created singleton
 * backed by shared preferences. Each setting has an int field whose default 0 means "not loaded
 * yet". Its getter reads the stored preference once, with its own default, and its setter updates
 * the field and the preference together. Boolean settings are stored as the codes 1 and 2 rather
 * than 1 and 0, so that 0 can keep meaning "not loaded". canNotMediaFlat and getRotateSensorInfo
 * build their results from these getters.
 */
package com.zalrezo.ddy.media.utils;

import com.zalrezo.ddy.base.util.ScreenUtils;
import com.zalrezo.ddy.base.util.SizeUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddy.media.bean.RotateSensorInfo;

public class LiveControlUtls {

    /**
     * 悬浮窗透明度
     */
    private int alpha;

    public int getAlpha() {
        // Loads the stored value only while the cached field is 0 or below, falling back to 100. A
        // stored value of 0 or below therefore is read again from preferences on every call.
        if (alpha <= 0) {
            alpha = SharepreferenceUtils.getSharedPreferencesToInt(FLOAT_ALPHA_VALUE, 100);
        }
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // Writes the cache and the preference together, so getAlpha on this instance returns the
        // new value without reading storage again.
        SharepreferenceUtils.setSharePreferencesToInt(FLOAT_ALPHA_VALUE, alpha);
    }

    /**
     * 悬浮窗透明度
     */
    public static final String FLOAT_ALPHA_VALUE = "FLOAT_ALPHA_VALUE";

    /**
     * 悬浮窗吸附模式
     */
    private int adsorptionType;

    public static final String FLOAT_ADSORPTION_TYPE = "FLOAT_ADSORPTION_TYPE";
    /**
     * The default for getAdsorptionType when nothing has been stored.
     */
    public static final int FLOAT_ADSORPTION_TYPE_4 = 1;
    public static final int FLOAT_ADSORPTION_TYPE_2 = 2;

    public int getAdsorptionType() {
        if (adsorptionType <= 0) {
            adsorptionType = SharepreferenceUtils.getSharedPreferencesToInt(FLOAT_ADSORPTION_TYPE, FLOAT_ADSORPTION_TYPE_4);
        }
        return adsorptionType;
    }

    public void setAdsorptionType(int adsorptionType) {
        this.adsorptionType = adsorptionType;
        SharepreferenceUtils.setSharePreferencesToInt(FLOAT_ADSORPTION_TYPE, adsorptionType);
    }

    /**
     * 悬浮窗隐藏模式
     */
    private int hideType;
    public static final String FLOAT_HIDE_TYPE = "FLOAT_HIDE_TYPE";
    public static final int FLOAT_HIDE_TYPE_NO = 1;
    public static final int FLOAT_HIDE_TYPE_HALF = 2;
    public static final int FLOAT_HIDE_TYPE_ALL = 3;

    public int getHideType() {
        if (hideType <= 0) {
            hideType = SharepreferenceUtils.getSharedPreferencesToInt(FLOAT_HIDE_TYPE, FLOAT_HIDE_TYPE_NO);
        }
        return hideType;
    }

    public void setHideType(int hideType) {
        this.hideType = hideType;
        SharepreferenceUtils.setSharePreferencesToInt(FLOAT_HIDE_TYPE, hideType);
    }

    /**
     * 是否开启音频
     */

    private int isAudio;
    public static final String PHONE_IS_AUDIO = "PHONE_IS_AUDIO";
    public static final int PHONE_IS_AUDIO_YES = 1;
    public static final int PHONE_IS_AUDIO_NO = 2;

    /**
     * The field holds the code 1 or 2, never a boolean, so its initial 0 still marks "not read
     * yet". Any stored code other than 1 reads as false.
     */
    public boolean getIsAudio() {
        if (isAudio <= 0) {
            isAudio = SharepreferenceUtils.getSharedPreferencesToInt(PHONE_IS_AUDIO, PHONE_IS_AUDIO_YES);
        }
        return isAudio == PHONE_IS_AUDIO_YES;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio ? PHONE_IS_AUDIO_YES : PHONE_IS_AUDIO_NO;
        SharepreferenceUtils.setSharePreferencesToInt(PHONE_IS_AUDIO, isAudio ? PHONE_IS_AUDIO_YES : PHONE_IS_AUDIO_NO);
    }

    /**
     * 是否需要手势 isGesture
     */
    private int isGesture;
    public static final String FLOAT_IS_GESTURE = "FLOAT_IS_GESTURE";
    public static final int FLOAT_IS_GESTURE_YES = 1;
    public static final int FLOAT_IS_GESTURE_NO = 2;

    public boolean getIsGesture() {
        if (isGesture <= 0) {
            isGesture = SharepreferenceUtils.getSharedPreferencesToInt(FLOAT_IS_GESTURE, FLOAT_IS_GESTURE_NO);
        }
        return isGesture == FLOAT_IS_GESTURE_YES;
    }

    public void setIsGesture(boolean isGesture) {
        this.isGesture = isGesture ? FLOAT_IS_GESTURE_YES : FLOAT_IS_GESTURE_NO;
        SharepreferenceUtils.setSharePreferencesToInt(FLOAT_IS_GESTURE, isGesture ? FLOAT_IS_GESTURE_YES : FLOAT_IS_GESTURE_NO);
    }

    /**
     * Returns true only when flat media is off and the screen's long side is at least 36dp plus
     * 16/9 of its short side. Example: at 1080x2400 with dp2px(36)=108, min = 108 + 1080*16/9 =
     * 2028 and 2400 >= 2028, so the result is true. At 1080x1920 the same min exceeds 1920, so the
     * result is false.
     */
    public boolean canNotMediaFlat() {
        if (!getIsMediaFlat()) {
            int width = ScreenUtils.getAppScreenWidth();
            int height = ScreenUtils.getAppScreenHeight();
            // Taking the min and max makes the check independent of the current orientation.
            int w = Math.min(width, height);
            int h = Math.max(width, height);
            // The integer division truncates, so the 16:9 height is rounded down before the 36dp
            // margin is added.
            int min = SizeUtils.dp2px(36) + (w * 16 / 9);
            if (h < min) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsMediaFlat() {
        if (isMediaFlat <= 0) {
            isMediaFlat = SharepreferenceUtils.getSharedPreferencesToInt(MEDIA_IS_FLAT, MEDIA_IS_FLAT_YES);
        }
        return isMediaFlat == MEDIA_IS_FLAT_YES;
    }

    public void setIsMediaFlat(boolean isMediaFlat) {
        this.isMediaFlat = isMediaFlat ? MEDIA_IS_FLAT_YES : MEDIA_IS_FLAT_NO;
        SharepreferenceUtils.setSharePreferencesToInt(MEDIA_IS_FLAT, isMediaFlat ? MEDIA_IS_FLAT_YES : MEDIA_IS_FLAT_NO);
    }

    private int isMediaFlat;

    public static final String MEDIA_IS_FLAT = "MEDIA_IS_FLAT";
    public static final int MEDIA_IS_FLAT_YES = 1;
    public static final int MEDIA_IS_FLAT_NO = 2;

    /**
     * 是否开启重力感应
     */
    private int isRotateSensor;
    public static final String PHONE_ROTATE_SENSOR = "PHONE_ROTATE_SENSOR";
    public static final int PHONE_ROTATE_SENSOR_YES = 1;
    public static final int PHONE_ROTATE_SENSOR_NO = 2;

    public boolean getIsRotateSensor() {
        if (isRotateSensor <= 0) {
            isRotateSensor = SharepreferenceUtils.getSharedPreferencesToInt(PHONE_ROTATE_SENSOR, PHONE_ROTATE_SENSOR_NO);
        }
        return isRotateSensor == PHONE_ROTATE_SENSOR_YES;
    }

    public void setIsRotateSensor(boolean isRotateSensor) {
        this.isRotateSensor = isRotateSensor ? PHONE_ROTATE_SENSOR_YES : PHONE_ROTATE_SENSOR_NO;
        SharepreferenceUtils.setSharePreferencesToInt(PHONE_ROTATE_SENSOR, isRotateSensor ? PHONE_ROTATE_SENSOR_YES : PHONE_ROTATE_SENSOR_NO);
    }

    /**
     * 屏幕方向信息
     */
    private RotateSensorInfo rotateSensorInfo;

    /**
     * Creates the info on first use, with rotateState 1 if the sensor setting is on and 0
     * otherwise. On every call, rotateState is forced to 0 whenever the sensor is off, including
     * on an object passed to setRotateSensorInfo. While the sensor is on, an existing rotateState
     * is left unchanged.
     */
    public RotateSensorInfo getRotateSensorInfo() {
        if (rotateSensorInfo == null) {
            rotateSensorInfo = new RotateSensorInfo();
            rotateSensorInfo.rotateState = getIsRotateSensor() ? 1 : 0;
        }
        if (!getIsRotateSensor()) {
            rotateSensorInfo.rotateState = 0;
        }
        return rotateSensorInfo;
    }

    public void setRotateSensorInfo(RotateSensorInfo rotateSensorInfo) {
        // Passing null makes the next getRotateSensorInfo build a fresh info from the current
        // sensor setting.
        this.rotateSensorInfo = rotateSensorInfo;
    }

    /**
     * 是否使用外部输入法
     */
    private int useOutIme;

    public static final String USE_OUT_IME = "USE_OUT_IME";
    public static final int USE_OUT_IME_YES = 1;
    public static final int USE_OUT_IME_NO = 2;

    public boolean isUseOutIme() {
        if (useOutIme <= 0) {
            useOutIme = SharepreferenceUtils.getSharedPreferencesToInt(USE_OUT_IME, USE_OUT_IME_NO);
        }
        return useOutIme == USE_OUT_IME_YES;
    }

    public void setUseOutIme(boolean useOutIme) {
        this.useOutIme = useOutIme ? USE_OUT_IME_YES : USE_OUT_IME_NO;
        SharepreferenceUtils.setSharePreferencesToInt(USE_OUT_IME, useOutIme ? USE_OUT_IME_YES : USE_OUT_IME_NO);
    }


    /**
     * Private so that getInstance is the only way to reach the shared settings cache.
     */
    private LiveControlUtls() {
    }

    public static LiveControlUtls getInstance() {
        return LiveControlUtls.LazyHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, and JVM class
     * initialisation runs once, so exactly one instance is created lazily.
     */
    private static class LazyHolder {
        private static final LiveControlUtls INSTANCE = new LiveControlUtls();
    }
}
