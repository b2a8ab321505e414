/*
 * Declares what a video view accepts: parent resizes, touch and key listeners, screen rotation and
 * controller-key toggling.
 */
package com.zalrezo.ddy.media.media.listener;

public interface IVideoListener {

    void onParentSizeChanged();

    void setOnTouchEventListener(OnTouchEventListener listener);

    void setOnKeyEventListener(OnKeyEventListener listener);

    void setScreenRotate(int rotate);

    void switchControllerKeyEvent(boolean status);
}
