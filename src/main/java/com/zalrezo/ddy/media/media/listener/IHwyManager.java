/*
 * Declares the session manager. Its init takes user info, a listener, a parent view and an encode
 * version. It then plays or changes media, forwards control, key and touch input, and stops the
 * service. Its control channel is exposed through getHwyControl and its custom input helper
 * through getCustomInputHelper.
 */
package com.zalrezo.ddy.media.media.listener;

import android.view.ViewGroup;

import com.zalrezo.ddy.base.util.ThreadUtils;
import com.zalrezo.ddy.media.bean.RotateSensorInfo;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.CustomInputHelper;

import java.util.List;

public interface IHwyManager {

    int getEncodeVer();

    void init(XBYUserInfo userInfo, IHwyManagerListener hwyManagerListener, ViewGroup parentView, int encodeVer);

    void changeBitrate(int bitrate);

    void changeMedia(long updateTime, MWYSdkBean bean);

    void playMedia(long beginTime, MWYSdkBean bean);

    void addProcessRequest(String key, IHwySdkFuncProcess v);

    void setCustomInputEnabled(boolean enabled);

    CustomInputHelper getCustomInputHelper();

    void rotateScreen(int rotate);

    void setReConnect(boolean flag);

    void doKeyEvent(long time, int keyCode);
    
    void switchAudio(boolean status);

    void switchControllerKeyEvent(boolean status);

    void switchVoice(boolean isOpen);

    void switchCtrl(boolean isCanCtrl);

    boolean isCanCtrl();

    void sendCommand(String command, String data);

    void setRotateSensor(RotateSensorInfo rotateSensorInfo);

    IHwyControl getHwyControl();

    void sendTouchEvent(int actionType, int pointerId, List<TouchPoint> pointList);

    void stopService();

    /**
     * Calls stopService on the calling thread first and only then posts the callback to the main
     * handler, so the callback runs after stopService has returned; a null callback just skips the
     * post.
     */
    default void stopServiceAsync(Runnable callback) {
        stopService();
        if (callback != null) {
            ThreadUtils.getMainHandler().post(callback);
        }
    }
}
