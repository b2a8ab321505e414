package com.zalrezo.ddy.media.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;

import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.media.listener.IVideoListener;
import com.zalrezo.ddy.media.media.listener.OnKeyEventListener;
import com.zalrezo.ddy.media.media.listener.OnTouchEventListener;
import com.zalrezo.ddy.media.media.rtc.util.MotionEventFixer;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放画面（TextureView）：把手指触控换算成画面比例坐标交给 OnTouchEventListener，
 * 打开手柄按键时把按键交给 OnKeyEventListener
 */
public class CustomTextureView extends TextureView implements IVideoListener {

    private OnTouchEventListener onTouchEventListener;
    private OnKeyEventListener onKeyEventListener;
    private boolean keyEventOn;
    /** 1 竖屏，2 横屏 */
    private int screenRotate = 1;
    private int encodeVer;

    public CustomTextureView(Context context) {
        super(context);
        init();
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventListener == null) {
            return super.onTouchEvent(event);
        }
        TouchMapper.dispatch(event, getWidth(), getHeight(), screenRotate, onTouchEventListener);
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

    public void setEncodeVer(int encodeVer) {
        this.encodeVer = encodeVer;
    }

    /**
     * 触控换算（CustomSurfaceView 共用）：按 MotionEventFixer 修正多指事件，
     * 坐标除以画面宽高得到 0~1 的比例；云机横屏（2）而画面竖着摆时，坐标旋转 90°
     */
    static class TouchMapper {
        static void dispatch(MotionEvent event, int width, int height, int rotate, OnTouchEventListener listener) {
            if (width <= 0 || height <= 0) {
                return;
            }
            final int index = event.getPointerId(event.getActionIndex());
            MotionEventFixer.fixMotion(event, events -> {
                if (events.isEmpty()) {
                    return;
                }
                List<TouchPoint> points = new ArrayList<>(events.size());
                for (MotionEventFixer.FixedMotionEvent e : events) {
                    float x = (float) e.getX() / width;
                    float y = (float) e.getY() / height;
                    if (rotate == 2 && width < height) {
                        float temp = x;
                        x = y;
                        y = 1f - temp;
                    }
                    points.add(new TouchPoint(e.getPointId(), clamp(x), clamp(y)));
                }
                listener.onTouch(events.get(0).getAction(), index, points);
            });
        }

        private static float clamp(float v) {
            return v < 0f ? 0f : (v > 1f ? 1f : v);
        }
    }
}
