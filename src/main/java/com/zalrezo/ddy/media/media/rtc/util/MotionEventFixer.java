/*
 * Turns one Android MotionEvent into a list of per-finger FixedMotionEvent records and hands that
 * list to a listener within the same call. Pointer down/up events yield only the finger that
 * changed, with its action mapped to DOWN or UP. Every other action yields one record per finger
 * on screen, and CANCEL is mapped to UP. Each record holds the pointer id, integer coordinates and
 * a timestamp shared by the whole batch.
 */
package com.zalrezo.ddy.media.media.rtc.util;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对于多指触控，修复MotionEvent的操作
 * 返回一个FixedMotionEvent列表
 * POINTER_DOWN / POINTER_UP 只返回触发事件的那一个手指，其余类型返回所有手指
 */
public class MotionEventFixer {

    public interface OnFixListener {
        void onFixed(List<FixedMotionEvent> events);
    }

    /**
     * 收到MotionEvent，开始修复
     */
    public static void fixMotion(MotionEvent event, OnFixListener listener) {
        // With no listener there is nowhere to deliver the result, so no work is done.
        if (listener == null) {
            return;
        }
        // 事件被触发的时间
        long eventTimeMillis = System.currentTimeMillis();
        // 获取不带手指索引的动作类型，再结合PointerId做区分
        int actionMasked = event.getActionMasked();
        // POINTER_DOWN 转为 DOWN，POINTER_UP 和 CANCEL 转为 UP，其余不变
        int action = fixAction(actionMasked);
        ArrayList<FixedMotionEvent> events = new ArrayList<>();
        // 遍历所有手指
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointId;
            int x;
            int y;
            if (actionMasked == MotionEvent.ACTION_POINTER_UP
                    || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                // POINTER_DOWN和POINTER_UP只需要处理一次，因为MotionEvent携带的是触发当前事件的pointerID
                pointId = event.getPointerId(event.getActionIndex());
                // The cast truncates toward zero, so a coordinate of 120.9 becomes 120.
                x = (int) event.getX(event.getActionIndex());
                y = (int) event.getY(event.getActionIndex());
            } else {
                // 这里是按下、抬起、移动等类型，直接遍历即可
                pointId = event.getPointerId(i);
                x = (int) event.getX(i);
                y = (int) event.getY(i);
            }
            FixedMotionEvent fixedMotionEvent = new FixedMotionEvent();
            fixedMotionEvent.setX(x);
            fixedMotionEvent.setY(y);
            fixedMotionEvent.setPointId(pointId);
            fixedMotionEvent.setAction(action);
            // All records of one call share the wall-clock time read at the start of fixMotion,
            // not the event's own time.
            fixedMotionEvent.setTimeMillis(eventTimeMillis);
            events.add(fixedMotionEvent);
            // Example: a second finger with pointer id 1 touching down gives ACTION_POINTER_DOWN
            // with action index 1. The first pass records pointer 1 as DOWN and this break ends
            // the loop, so the list holds one entry. A two-finger MOVE gives two MOVE entries.
            if (actionMasked == MotionEvent.ACTION_POINTER_UP
                    || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                break;
            }
        }
        listener.onFixed(events);
    }

    /**
     * DOWN, UP, MOVE and any other action pass through unchanged.
     */
    private static int fixAction(int action) {
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            return MotionEvent.ACTION_DOWN;
        }
        if (action == MotionEvent.ACTION_POINTER_UP) {
            return MotionEvent.ACTION_UP;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            return MotionEvent.ACTION_UP;
        }
        return action;
    }

    /**
     * A plain holder filled by fixMotion. Its action is already mapped by fixAction, so receivers
     * never see POINTER_DOWN, POINTER_UP or CANCEL.
     */
    public static class FixedMotionEvent {

        /**
         * 当前事件发生的编号
         */
        private int pointId;

        /**
         * 事件产生的发生点 X 坐标
         */
        private int x;

        /**
         * 事件产生的发生点 Y 坐标
         */
        private int y;

        /**
         * 修复后的事件类型
         */
        private int action;

        /**
         * 时间戳
         */
        private long timeMillis;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getPointId() {
            return pointId;
        }

        public void setPointId(int pointId) {
            this.pointId = pointId;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public void setTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
        }

    }

}
