/*
 * Treats a two-pointer scroll as a rightward swipe from the left edge and reports it as consumed
 * by returning true; every other event goes to the default SimpleOnGestureListener handling.
 */
package com.gallelia.ddy.yun;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalrezo.ddy.base.utils.CLog;

public class LiveGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CLog.i("LiveGestureListener", "onScroll");
        // GestureDetector's distanceX is the previous x minus the current x, so a value below -50
        // means more than 50 px of rightward travel since the last scroll callback, not since the
        // touch-down.
        if (e2.getPointerCount() == 2 && distanceX < -50) {
            float x = Math.abs(distanceX);
            float y = Math.abs(distanceY);
            // Horizontal travel must dominate, and the gesture must have started within 50 px of
            // the left edge.
            if (x > y && e1.getX() < 50) {
                CLog.i("LiveGestureListener", "onScroll beginx: " + e1.getX() + ", distanceX: " + distanceX);
                return true;
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        CLog.i("LiveGestureListener", "onDown");


        return super.onDown(e);
    }
}
