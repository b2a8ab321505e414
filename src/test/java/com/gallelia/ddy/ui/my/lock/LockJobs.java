package com.gallelia.ddy.ui.my.lock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gallelia.ddy.ui.dialog.view.DeviceLock9Dialog;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.activity.DeviceLockManagerActivity;
import com.gallelia.ddy.ui.widget.lock.Lock9View;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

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

    /**
     * The "my" tab's device lock entry with the lock on: its pattern dialog, drawn right, opens the lock
     * manager; returned once the manager's own lock query has come back (its rows answer then, and the
     * app keeps one lock-query callback at a time).
     */
    static DeviceLockManagerActivity openManager(int... pattern) throws Exception {
        MainActivity main = HomeJobs.tapMy(R.id.view_my_rla_sbs);
        draw((Lock9View) HomeJobs.dialog(DeviceLock9Dialog.class).findViewById(R.id.view_device_lock9_lock9view), pattern);
        DeviceLockManagerActivity manager = HomeJobs.launch(DeviceLockManagerActivity.class,
                HomeJobs.idleFor(() -> HomeJobs.started(main, DeviceLockManagerActivity.class)));
        HomeJobs.idle(() -> "关闭设备锁".equals(HomeJobs.text(manager.getWindow().getDecorView(), R.id.activity_device_lock_manager_txt_open_or_close_device_lock)));
        return manager;
    }

    /** Lets the main looper's clock run on for a few frames (posted layout passes). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
