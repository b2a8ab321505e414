package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrezo.ddy.media.media.listener.IVideoListener;
import com.zalrezo.ddy.media.media.listener.OnKeyEventListener;
import com.zalrezo.ddy.media.media.listener.OnTouchEventListener;

import org.webrtc.SurfaceViewRenderer;

/**
 * WebRTC 播放画面（SurfaceViewRenderer），触控和按键的处理同 CustomTextureView
 */
public class CustomSurfaceView extends SurfaceViewRenderer implements IVideoListener {

    private OnTouchEventListener onTouchEventListener;
    private OnKeyEventListener onKeyEventListener;
    private boolean keyEventOn;
    /** 1 竖屏，2 横屏 */
    private int screenRotate = 1;

    public CustomSurfaceView(Context context) {
        super(context);
        init();
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventListener == null) {
            return super.onTouchEvent(event);
        }
        CustomTextureView.TouchMapper.dispatch(event, getWidth(), getHeight(), screenRotate, onTouchEventListener);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventOn && onKeyEventListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyEventListener.onKeyEvent(event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onParentSizeChanged() {
        requestLayout();
    }

    @Override
    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    @Override
    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.onKeyEventListener = listener;
    }

    @Override
    public void setScreenRotate(int rotate) {
        this.screenRotate = rotate;
    }

    @Override
    public void switchControllerKeyEvent(boolean status) {
        this.keyEventOn = status;
    }
}
