/*
 * Recognises a two-finger rightward swipe that begins near the left edge and posts a FloatGesture
 * event on EventBus at the midpoint of the two touch-down points. Down positions, pointer ids and
 * the is2Down flag persist between calls, so onTouchEvent must receive the whole gesture stream in
 * order. POINTER_DOWN arms the flag. POINTER_UP and the final UP each check, through
 * isMatchLeftToRight, that the lifted finger moved far enough right, and either check can disarm
 * it.
 */
package com.gallelia.ddy.yun;

import android.view.MotionEvent;

import com.zalrezo.ddy.base.utils.CLog;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.greenrobot.eventbus.EventBus;

public class GestureTouch {

    private static final String TAG = "GestureTouch";

    private int downId1;
    private int downId2;

    private boolean is2Down;
    private float downX1, downX2, downY1, downY2;

    public boolean onTouchEvent(MotionEvent event) {
        int iPCnt = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                // No break here, so CANCEL falls into the OUTSIDE case; both leave the recorded
                // positions untouched.
                is2Down = false;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_DOWN:
                // The first finger down is always at index 0, because ACTION_DOWN starts a new
                // gesture.
                downId1 = event.getPointerId(0);
                downX1 = event.getX();
                downY1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The flag is cleared on every extra finger, so a third finger (count 3) disarms
                // the gesture. For example, downs at x 120 and 200 arm it; downs at 120 and 350 do
                // not.
                is2Down = false;
                if (iPCnt == 2) {
                    final int pointerIndex = event.getActionIndex();
                    downId2 = event.getPointerId(pointerIndex);
                    downX2 = event.getX(pointerIndex);
                    downY2 = event.getY(pointerIndex);

                    if (downX1 < 300 && downX2 < 300) {
                        is2Down = true;
                    }
                }
                CLog.d(TAG, "ACTION_POINTER_DOWN downX1:" + downX1 + " ,downX2:" + downX2 + ", is2Down: " + is2Down);
                // True is returned only for POINTER_DOWN; every other path ends with false.
                return true;
            case MotionEvent.ACTION_UP:
                // ACTION_UP is the last finger lifting. Its move must also pass isMatchLeftToRight
                // before the event is posted.
                if (is2Down) {
                    is2Down = false;

                    if (isMatchLeftToRight(event)) {
                        CLog.d(TAG, "MatchLeftToRight");

                        // The midpoint uses the down positions, not the lift positions. For
                        // example, downs at (100, 400) and (200, 600) post (150, 500).
                        EventBus.getDefault().post(new MyEvent.FloatGesture(((downX1 + downX2) / 2), ((downY1 + downY2) / 2)));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // This disarms when a pointer lifts while the count is not exactly two.
                if (iPCnt != 2)
                    is2Down = false;

                if (is2Down) {
                    // Whichever of the two fingers lifts first must itself have swiped right;
                    // otherwise the later UP posts nothing.
                    if (!isMatchLeftToRight(event))
                        is2Down = false;
                }

                CLog.d(TAG, "ACTION_POINTER_UP_" + event.getActionIndex() + " ,onTouchEvent pCount:" + event.getPointerCount() + ", is2Down: " + is2Down);
                break;
            }
            default:
        }
        return false;
    }

    /**
     * 两点滑动
     */
    private boolean isMatchLeftToRight(MotionEvent event) {
        // For ACTION_UP the action index is 0. For POINTER_UP it is the finger being lifted.
        final int pointerIndex = event.getActionIndex();
        int curid = event.getPointerId(pointerIndex);
        float curx = event.getX(pointerIndex);
        float cury = event.getY(pointerIndex);
        float down_x = downX1, down_y = downY1;
        // Any pointer id other than downId2 is compared with the first finger's down point.
        if (curid == downId2) {
            down_x = downX2;
            down_y = downY2;
        }
        float distanceX = curx - down_x;
        float distanceY = cury - down_y;
        CLog.d(TAG, "isMatchLeftToRight distanceX:" + distanceX + " ,distanceY:" + distanceY + ",upid:" + curid + ",downid1:" + downId1 + ",downid2:" + downId2 + ",upX:" + curx + ",upY:" + cury);
        // A lift needs at least 50 px of rightward travel, and that travel must exceed the
        // vertical movement. For example, down (100, 300) and up (180, 340) passes, while up (180,
        // 400) fails because 100 > 80.
        if (distanceX < 50)//这里是右滑这里大于零时
            return false;
        if (Math.abs(distanceX) < Math.abs(distanceY))
            return false;
        return true;
    }
}
