/*
 * WebRTC renderer view that routes input through its own VideoInput. Touch events go to VideoInput
 * with the view's current width and height, key events are offered to it first, and the listener,
 * rotation and key-switch setters write straight into that helper's fields. Anything VideoInput
 * does not consume falls back to the normal SurfaceViewRenderer handling.
 */
package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrezo.ddy.media.media.listener.IVideoListener;
import com.zalrezo.ddy.media.media.listener.OnKeyEventListener;
import com.zalrezo.ddy.media.media.listener.OnTouchEventListener;

import org.webrtc.SurfaceViewRenderer;

/**
 * WebRTC 播放画面（SurfaceViewRenderer），触控和按键交给 VideoInput
 */
public class CustomSurfaceView extends SurfaceViewRenderer implements IVideoListener {

    private final VideoInput input = new VideoInput(this);

    public CustomSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return input.onTouchEvent(event, getWidth(), getHeight()) || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return input.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onParentSizeChanged() {
        // Re-measures when the parent resizes, so the picture follows the new container size.
        requestLayout();
    }

    @Override
    public void setOnTouchEventListener(OnTouchEventListener listener) {
        input.touchListener = listener;
    }

    @Override
    public void setOnKeyEventListener(OnKeyEventListener listener) {
        input.keyListener = listener;
    }

    @Override
    public void setScreenRotate(int rotate) {
        input.screenRotate = rotate;
    }

    @Override
    public void switchControllerKeyEvent(boolean status) {
        input.keyEventOn = status;
    }
}
