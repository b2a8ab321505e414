/*
 * Stores the result or the error of one request in volatile fields and sets done. await runs the
 * tasks queued on the main looper every 10 ms until done is set or 15 seconds pass, and throws
 * AssertionError on timeout.
 */
package com.zalrezo.ddy.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrezo.ddy.net.inf.IUIDataListener;

/** Collects one listener callback, running the main looper until it arrives. */
public class NetTestSupport implements IUIDataListener {
    /**
     * The fields are volatile because the callback may run on a thread other than the one waiting
     * in await.
     */
    public volatile boolean done;
    public volatile Object data;
    public volatile Exception error;

    @Override
    public void uiDataSuccess(Object data) {
        this.data = data;
        done = true;
    }

    @Override
    public void uiDataError(Exception e) {
        this.error = e;
        done = true;
    }

    public NetTestSupport await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted to it; without this, await could
            // only time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done) {
            throw new AssertionError("no callback");
        }
        return this;
    }
}
