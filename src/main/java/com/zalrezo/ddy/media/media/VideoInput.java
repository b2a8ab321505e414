/*
 * Turns input on a playback view into what the control side consumes. Touches become per-pointer
 * ratio coordinates in 0..1 for OnTouchEventListener, and key presses go to OnKeyEventListener
 * only while keyEventOn is set. The owning view forwards its own touch and key dispatch here with
 * its current size, and it sets the listeners and screenRotate directly as plain fields.
 */
package com.zalrezo.ddy.media.media;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.media.listener.OnKeyEventListener;
import com.zalrezo.ddy.media.media.listener.OnTouchEventListener;
import com.zalrezo.ddy.media.media.rtc.util.MotionEventFixer;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放画面的触控与按键处理（CustomTextureView、CustomSurfaceView 共用）：把手指触控换算成画面比例坐标
 * 交给 OnTouchEventListener，打开手柄按键时把按键交给 OnKeyEventListener
 */
class VideoInput {
    OnTouchEventListener touchListener;
    OnKeyEventListener keyListener;
    boolean keyEventOn;
    /** 1 竖屏，2 横屏 */
    int screenRotate = 1;

    VideoInput(View view) {
        // The view must be focusable, also in touch mode, or key events never reach
        // dispatchKeyEvent.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * 按 MotionEventFixer 修正多指事件，坐标除以画面宽高得到 0~1 的比例；云机横屏（2）而画面竖着摆时，
     * 坐标旋转 90°。没有监听时返回 false，交给 View 自己处理
     */
    boolean onTouchEvent(MotionEvent event, int width, int height) {
        if (touchListener == null) {
            return false;
        }
        // A zero-size view would make the division below meaningless; the event is still consumed
        // so the view does nothing else with it.
        if (width <= 0 || height <= 0) {
            return true;
        }
        // The lambda captures these values as they are now, so a later change to the fields
        // doesn't affect an event already in flight.
        final OnTouchEventListener listener = touchListener;
        final int rotate = screenRotate;
        final int index = event.getPointerId(event.getActionIndex());
        MotionEventFixer.fixMotion(event, events -> {
            if (events.isEmpty()) {
                return;
            }
            List<TouchPoint> points = new ArrayList<>(events.size());
            for (MotionEventFixer.FixedMotionEvent e : events) {
                float x = (float) e.getX() / width;
                float y = (float) e.getY() / height;
                // Example with width 1080 and height 1920: a touch at (270, 480) gives x 0.25 and
                // y 0.25, and after rotation becomes x 0.25 and y 0.75.
                if (rotate == 2 && width < height) {
                    float temp = x;
                    x = y;
                    y = 1f - temp;
                }
                points.add(new TouchPoint(e.getPointId(), clamp(x), clamp(y)));
            }
            // Every point carries the action of the first fixed event and the pointer id taken
            // from the original event's action index.
            listener.onTouch(events.get(0).getAction(), index, points);
        });
        return true;
    }

    boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is forwarded, so each press reaches the listener once; anything else
        // returns false for the caller to handle.
        if (keyEventOn && keyListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyListener.onKeyEvent(event.getKeyCode());
            return true;
        }
        return false;
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
