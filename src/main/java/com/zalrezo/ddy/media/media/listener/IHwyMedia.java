/*
 * Declares the stream player. Init binds it to a context, a parent view, prepared and surface
 * listeners and an encode version, and play starts a stream from an address, parameters and
 * identifiers. Listeners and the encode version can be replaced after init.
 */
package com.zalrezo.ddy.media.media.listener;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrezo.ddy.media.beaninner.XBYUserInfo;

public interface IHwyMedia {

    void init(Context context, ViewGroup parentView, OnPreparedListener onPreparedListener, HwySurfaceListener surfaceListener, int encodeVer);

    void play(String streamAdd, String streamParam, String uuid, int algorithmType, boolean needPwd, String userTkId, String did);

    void setUserInfo(XBYUserInfo userInfo);

    void setListener(IHwyMediaListener hwyMediaListener, HwySurfaceListener surfaceListener);

    void changeBitrate(int bitrate);

    void setTextureViewScreenXY(int screenXY);

    void switchAudio(boolean status);

    void switchControllerKeyEvent(boolean status);

    void stopService();

    void release();

    void setEncodeVer(int encodeVer);
}
