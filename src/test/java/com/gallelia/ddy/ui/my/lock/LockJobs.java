package com.gallelia.ddy.ui.my.lock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gallelia.ddy.ui.widget.lock.Lock9View;

import java.time.Duration;

/** Draws a gesture on the real lock view, node by node (nodes 1..9, row by row). */
final class LockJobs {

    private LockJobs() {
    }

    static void draw(Lock9View view, int... nodes) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        if (cell <= 0) {
            throw new AssertionError("lock view not laid out");
        }
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)];
            float x = view.getPaddingLeft() + cell * (((node - 1) % 3) + 0.5f);
            float y = view.getPaddingTop() + cell * (((node - 1) / 3) + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on for a few frames (posted layout passes). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
