/*
 * Runs work on the main thread and measures elapsed time with a monotonic clock that keeps
 * counting while the device sleeps.
 */
package com.yd.yunapp.gameboxlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void ensureOnMain(Runnable action) {
        // Runs the action inline when already on the main looper, otherwise posts it to run later.
        if (Looper.myLooper() == sMainHandler.getLooper()) {
            action.run();
        } else {
            sMainHandler.post(action);
        }
    }

    public static Timer startTimer() {
        return new Timer();
    }

    public static class Timer {
        private volatile long mStartTime = SystemClock.elapsedRealtime();

        private Timer() {
        }

        public long getDuration() {
            return SystemClock.elapsedRealtime() - mStartTime;
        }

        public void waitMin(long ms) {
            // Sleeps only for the remainder and blocks the caller: a 500 ms minimum after 200 ms
            // elapsed sleeps 300 ms.
            long sleepTime = ms - getDuration();
            if (sleepTime > 0) {
                SystemClock.sleep(sleepTime);
            }
        }
    }
}
